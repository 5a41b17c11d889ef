package netease.permission.sdk.bean.checkbox;

/**
 * The checkbox row of the two-button permission dialog, read from JSON by AnalysisCheckboxUtils.
 */
public class CheckboxItemBean {
    private CheckboxBean checkbox;

    public CheckboxBean getCheckbox() {
        return checkbox;
    }
}
