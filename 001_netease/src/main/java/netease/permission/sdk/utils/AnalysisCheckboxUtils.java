package netease.permission.sdk.utils;

import com.google.gson.Gson;

import netease.permission.sdk.bean.checkbox.CheckboxItemBean;

public final class AnalysisCheckboxUtils {

    private AnalysisCheckboxUtils() {
    }

    /**
     * Reads the checkbox description, such as
     * {"checkbox":{"isCheck":true,"text":{"content":"Agree %s","placeholder":[{"key":0,"text":"Terms"}]}}};
     * null when the JSON is malformed.
     */
    public static CheckboxItemBean parseJSONWithGson(String json) {
        try {
            return new Gson().fromJson(json, CheckboxItemBean.class);
        } catch (RuntimeException e) {
            Logger.error(e, "parseJSONWithGson");
            return null;
        }
    }
}
