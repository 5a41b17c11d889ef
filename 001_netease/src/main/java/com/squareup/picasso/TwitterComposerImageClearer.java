/*
 * Removes any cached Picasso images for one URL from memory, and skips the call when the URL is
 * empty or the context is null.
 */
package com.squareup.picasso;

import android.content.Context;
import android.text.TextUtils;

public class TwitterComposerImageClearer {

    public static void clearCache(Context context, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl) && context != null) {
            Picasso.with(context).cache.clearKeyUri(imageUrl);
        }

    }

}
