/*
 * Holds one label placeholder as Gson reads it from JSON; having only getters, it is filled by
 * parsing alone.
 */
package netease.permission.sdk.bean.checkbox;

/**
 * One linked piece of the checkbox label; action "openBrowser" opens link.
 */
public class PlaceholderBean {
    /**
     * An int, so a JSON object without "key" leaves it 0.
     */
    private int key;
    private String text;
    private String color;
    private String link;
    private String action;
    private String callback;

    public int getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public String getAction() {
        return action;
    }

    public String getCallback() {
        return callback;
    }
}
