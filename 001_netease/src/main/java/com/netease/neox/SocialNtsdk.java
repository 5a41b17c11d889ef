/*
 * Tracks which social apps are installed on the device and passes share requests to
 * Channel.getInstance().ngShare. initialize() must run before hasShareApp can report true. It
 * probes installed packages once and caches the results in boolean flags. Private helpers shrink
 * bitmaps to a maximum edge length.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

public class SocialNtsdk {

	public static final int SOCIAL_YIXIN = 1;
	public static final int SOCIAL_SINA_WEIBO = 2;
	public static final int SOCIAL_WEIXIN = 3;
	public static final int SOCIAL_FACEBOOK = 4;
	public static final int SOCIAL_TWITTER = 5;
	public static final int SOCIAL_MESSENGER = 6;
	public static final int SOCIAL_OMLET_ARCADE = 7;

	/**
	 * Longest allowed edge, in pixels, of a shared bitmap; checkShareBitmap enforces it.
	 */
	private static final int MAX_SHARE_SIZE = 1280;
	/**
	 * Longest edge, in pixels, of a thumbnail made by getThumbBitmap.
	 */
	private static final int THUMB_SIZE = 150;

	private Activity m_context;
	private boolean m_is_init = false;
	private boolean m_has_yixin = false;
	private boolean m_has_weibo = false;
	private boolean m_has_weixin = false;
	private boolean m_has_facebook = false;
	private boolean m_has_twitter = false;
	private boolean m_has_messenger = false;
	private boolean m_has_omlet_arcade = false;

	public SocialNtsdk(Activity context) {
		m_context = context;
	}

	public void initialize() {
		// The m_is_init guard keeps repeat calls from probing packages again.
		if (!m_is_init) {
			// Facebook counts as present if either of the two package names is installed.
			m_has_facebook = appInstalledOrNot("com.facebook.katana") || appInstalledOrNot("com.facebook.lite");
			m_has_twitter = appInstalledOrNot("com.twitter.android");
			m_has_messenger = appInstalledOrNot("com.facebook.orca");
			m_has_omlet_arcade = appInstalledOrNot("mobisocial.arcade");

			m_is_init = true;
		}
	}

	private boolean appInstalledOrNot(String packagename) {
		PackageManager pm = m_context.getPackageManager();

		try {
			// getPackageInfo throws when the package is absent. Any exception prints its stack
			// trace and yields false.
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false before initialize() has run and for any type other than the four checked here.
	 */
	public boolean hasShareApp(int app_type) {
		if (app_type == SOCIAL_FACEBOOK) {
			return m_has_facebook;
		} else if (app_type == SOCIAL_TWITTER) {
			return m_has_twitter;
		} else if (app_type == SOCIAL_MESSENGER) {
			return m_has_messenger;
		} else if (app_type == SOCIAL_OMLET_ARCADE) {
			return m_has_omlet_arcade;
		}
		
		return false;
	}

	public boolean shareToFriend(int app_type, String title,
			String message, String image_path, boolean cycle, String deep_link_url) {
		Log.i("shareToFriend","entry");
		// Channel share ids for Facebook, Twitter and Messenger
		int share_channel = 0;
		// Types without a mapping leave share_channel at 0, and ngShare is still called with it.
		if (app_type == SOCIAL_FACEBOOK)
			share_channel = 108;
		else if (app_type == SOCIAL_TWITTER)
			share_channel = Channel.SHARE_CHANNEL_TWITTER;
		else if (app_type == SOCIAL_MESSENGER)
			share_channel = 115;
		Log.i("shareToFriend","share_channel: " + share_channel);

		// A non-null image path wins: the link argument is then empty. Otherwise the deep link is
		// sent with an empty image. The method returns true either way.
		if(image_path!=null){
			Log.i("shareToFriend","deep_link_url is null");
			Channel.getInstance().ngShare(share_channel, title, message, message, "", image_path, "");
		} else {
			Log.i("shareToFriend","deep_link_url: " + deep_link_url);
			Channel.getInstance().ngShare(share_channel, title, message, message, deep_link_url, "", "");
		}
		return true;
	}

	private Bitmap checkShareBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return bitmap;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Example: a 2560x1440 bitmap gives 1280/2560 = 0.5 and is scaled to 1280x720. A bitmap
		// whose longest edge is at most 1280 is returned as is.
		float ratio = MAX_SHARE_SIZE / (float) Math.max(width, height);
		if (ratio < 1) {
			Bitmap resized = Bitmap.createScaledBitmap(bitmap,
					(int) (width * ratio), (int) (height * ratio), false);
			// The input is recycled, so callers must use only the returned bitmap afterwards.
			bitmap.recycle();
			bitmap = resized;
		}
		return bitmap;
	}

	private Bitmap getThumbBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return bitmap;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Example: 600x300 gives 150/600 = 0.25, so the result is 150x75 with filtering on. The
		// input is not recycled, and small inputs come back as the same instance.
		float ratio = THUMB_SIZE / (float) Math.max(width, height);
		if (ratio < 1) {
			return Bitmap.createScaledBitmap(bitmap,
					(int) (width * ratio), (int) (height * ratio), true);
		} else {
			return bitmap;
		}
	}

	public String getSharePlatform(int app_type) {
		return null;
	}

	public void updateApi(int app_type, String api) {
	}
}
