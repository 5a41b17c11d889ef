package com.netease.ntunisdk;

import android.content.Context;

/**
 * Keeps the player's GDPR choice: whether ads may be personalised.
 */
public class GdprUtils {

    private static final String SP_NAME = "ntunisdk_gdpr";
    private static final String KEY_PERSONALIZED = "personalized_ads";

    public static void set(Context ctx, boolean personalized) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PERSONALIZED, personalized).apply();
    }
}
