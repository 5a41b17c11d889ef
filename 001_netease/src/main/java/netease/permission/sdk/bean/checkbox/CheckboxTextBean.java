package netease.permission.sdk.bean.checkbox;

import java.util.List;

/**
 * The checkbox label: content holds one "%s" per placeholder.
 */
public class CheckboxTextBean {
    private String content;
    private String color;
    private List<PlaceholderBean> placeholder;

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public List<PlaceholderBean> getPlaceholder() {
        return placeholder;
    }
}
