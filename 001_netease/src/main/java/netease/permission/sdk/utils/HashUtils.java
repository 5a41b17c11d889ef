/*
 * Splits multi-line text into key/value pairs on a separator string resource, after removing
 * spaces. Pairs with both parts non-empty are kept, each is saved in preferences, and the map is
 * returned.
 */
package netease.permission.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import netease.permission.sdk.R;

public class HashUtils {
    public static HashMap parseHashes(Context context, String hashes) {
        String[] hashesLines = hashes.split("\n");
        HashMap<String, String> hashesMap = new HashMap<>();
        for (String hashesLine : hashesLines) {
            String[] strings = hashesLine.replace(" ", "").split(context.getString(R.string.netease_uikit_sdk__hashes));
            if (strings.length > 1 && !TextUtils.isEmpty(strings[0]) && !TextUtils.isEmpty(strings[1])) {
                hashesMap.put(strings[0], strings[1]);
                // The stored key puts a prefix resource before the pair's key, and the stored
                // value puts the separator back in front of the pair's value.
                SPUtils.putString(context, context.getString(R.string.netease_uikit_sdk__prefix) + strings[0], context.getString(R.string.netease_uikit_sdk__hashes) + strings[1]);
            }
        }
        return hashesMap;
    }
}
