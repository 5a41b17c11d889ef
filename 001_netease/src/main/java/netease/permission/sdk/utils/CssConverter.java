/*
 * Parses compact CSS-like text into a map from selector to property/value pairs, turns the map's
 * toString() output into JSON text, saves that text in preferences through SPUtils and returns it.
 */
package netease.permission.sdk.utils;

import android.content.Context;

import java.util.HashMap;

import netease.permission.sdk.R;

public class CssConverter {
    public static String convertCss(Context context, String str) {

        String json = str;
        json = json.replace(" ", "");
        json = json.replace("\n", "");
        HashMap<String, HashMap<String, String>> value = new HashMap<>();
        // Each piece split on "}" must contain "{" and each declaration must contain ":", or the
        // index 1 lookups throw; trailing empty pieces are dropped, so text ending in "}" adds no
        // empty block.
        String[] cssArr = json.split("\\}");
        for (String css : cssArr) {
            String[] cssMats = css.split("\\{");
            String key = cssMats[0];
            String[] cssElments = cssMats[1].split(";");
            HashMap<String, String> styleValue = new HashMap<>();
            for (int i1 = 0; i1 < cssElments.length; i1++) {
                String[] stylePairs = cssElments[i1].split(":");
                String name = stylePairs[0];
                String stylevalue = stylePairs[1];
                styleValue.put(name, "\"" + stylevalue + "\"");
            }
            value.put(key, styleValue);
        }
        // Turn the map's toString() form into JSON-like text
        String s = value.toString();
        s = s.replace(context.getString(R.string.netease_uikit_sdk__dialog_prefix), "");
        s = s.replace("-", "");
        s = s.replace(".", "");
        // Example: {a={color="red"}} becomes {"a":{"color":"red"}}; the "-" and "." removals above
        // also apply inside values.
        s = s.replace("{", "{\"");
        s = s.replace("=", "\":");
        s = s.replace(",", ",\"");
        s = s.replace(" ", "");
        SPUtils.putString(context, context.getResources().getString(R.string.netease_permission_sdk__css_data), s);
        return s;
    }
}
