/*
 * Holds the checkbox settings that Gson reads from JSON through CheckboxItemBean; with getters
 * only, the values come from parsing alone.
 */
package netease.permission.sdk.bean.checkbox;

/**
 * Colours are "#RRGGBB" strings.
 */
public class CheckboxBean {
    /**
     * Gson matches JSON keys to field names, so the key is "isCheck", as in
     * AnalysisCheckboxUtils's example.
     */
    private boolean isCheck;
    private String backgroundColor;
    private String stateCheckedColor;
    private String stateNormalColor;
    private CheckboxTextBean text;

    public boolean isCheck() {
        return isCheck;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getStateCheckedColor() {
        return stateCheckedColor;
    }

    public String getStateNormalColor() {
        return stateNormalColor;
    }

    public CheckboxTextBean getText() {
        return text;
    }
}
