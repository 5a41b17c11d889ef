/*
 * Static helpers over one SharedPreferences file opened in private mode. Every accessor except
 * getIndex caches the preferences object from its Context in a static field on first use, and
 * later calls reuse it, so a Context argument only matters while the cache is null. Each put and
 * remove builds an editor and calls commit(), which writes synchronously; its success result is
 * dropped. getIndex opens the file anew on each call and reads the INDEX key.
 */
package netease.permission.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPUtils {
    /**
     * Not final, so its value at the first access decides which file the cached accessors use;
     * after caching, a change affects only getIndex.
     */
    private static String FILE_NAME = "uikit_sdk_config";
    private static SharedPreferences sp;
    /**
     * Key read by getIndex; as a public mutable field, reassigning it changes which entry getIndex
     * returns.
     */
    public static String INDEX = "index";

    public static void putBoolean(Context context, String key, boolean value) {
        if (sp == null) {
            // The context must be non-null on the first call, since it is used only while sp is
            // still null.
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defValue);
    }

    public static void removeFromSP(Context context, String key) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().remove(key).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putFloat(key, value).commit();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getStringSet(key, defValues);
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        if (sp == null) {
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putStringSet(key, values).commit();
    }

    public static int getIndex(Context context) {
        int index = 0;
        // This local shadows the static sp, so the cache is neither used nor filled here; the
        // result is 0 when INDEX is absent.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (sp != null)
            index = sp.getInt(INDEX, 0);
        return index;
    }

}
