/*
 * Adapts the Twitter Kit SDK to the SdkBase channel interface. init reads APP_KEY and APP_SECRET,
 * initializes Twitter, registers a receiver for composer upload results and builds the shared
 * login callback. Login goes through a lazily created TwitterAuthClient, whose result must be fed
 * back through sdkOnActivityResult. A successful login stores the user id, a JSON of OAuth Echo
 * headers and the email before loginDone. Sharing may first run a background task that downloads a
 * network image or saves the share bitmap to one fixed file, then re-enters share with the local
 * path and opens the tweet composer, authorizing first when no session is active.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.squareup.picasso.TwitterComposerImageClearer;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.CommonUtils;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter分享内容有优先级：
 * image为http/ftp地址时，先下载图片，再发起分享（附带文字和链接）
 * image为空、shareBitmap不为空时，先把bitmap保存为文件，再发起分享
 * 其他情况按image本地路径（可为空）分享文字+链接
 */
public class SdkTwitter extends SdkBase {
    private static final String SDK_VER = "3.0.0";
    private static final String CHANNEL = "twitter";
    private static final String TAG = "SdkTwitter";
	private static final String HINT_READ_IMG = "Reading image…";
	private static final String HINT_DOWNLOAD_NET_IMG = "Downloading network image…";
	/**
	 * Created on first use by getTwitterAuthClient; volatile so the double-checked lock there
	 * hands other threads a fully built client.
	 */
	private volatile TwitterAuthClient authClient;	
	/**
	 * Built by performInit only when key and secret are set; performLogin checks it for null
	 * before authorizing.
	 */
	private Callback<TwitterSession> loginCallback;
    /**
     * Session from the last successful login, cleared on login failure; the email request reads
     * it.
     */
    private TwitterSession cachedTwtSession;
    /**
     * Registered in performInit and unregistered in exit; it stays null when init fails, which is
     * why exit checks it.
     */
    private TwitterShareResultReceiver receiver;
    
	public SdkTwitter(Context ctx) {
		super(ctx);		
	}

    /**
     * Reports performInit's code to the listener if one is given: 0 when key and secret are set, 1
     * when either is empty.
     */
    @Override
    public void init(OnFinishInitListener onFinishInitListener) {        
        UniSdkUtils.d(TAG, "twitter init");
        int result = performInit();
        if (onFinishInitListener != null)
            onFinishInitListener.finishInit(result);
    }

    @Override
    public void login() {
        UniSdkUtils.d(TAG, "performLogin");
        performLogin();
    }

    /**
     * SESSION holds the JSON of OAuth Echo headers stored by the login callback; before login the
     * literal not_login is returned instead.
     */
    @Override
    public String getLoginSession() {
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return (!hasLogin()) ? "" : getPropStr("UIN");
    }

    /**
     * Payment is not supported, so performPay fails each order at once.
     */
    @Override
    public void checkOrder(OrderInfo orderInfo) {
        performPay(orderInfo);
    }

    /**
     * Clears Twitter's active session as well as the common props, so a later share has to
     * authorize again before composing.
     */
    @Override
    public void logout() {
        UniSdkUtils.d(TAG, "logout");
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        resetCommonProp();
        logoutDone(0);
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void exit() {
		if (receiver != null) {
			myCtx.unregisterReceiver(receiver);
		}
    }

    /**
     * Every activity result goes to the auth client; the authorize calls in performLogin and
     * composeTweet rely on this forwarding to reach their callbacks.
     */
    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.d(TAG, "sdkOnActivityResult, req=" + requestCode + ", result=" + resultCode);
        getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * On success the share and logout features are enabled and the receiver and login callback are
     * created; on empty key or secret hasInit is cleared and both stay null.
     */
    private int performInit() {
        int ret = 0;
        String twitterKey = getPropStr("APP_KEY");
        String twitterSecret = getPropStr("APP_SECRET");
        if(!TextUtils.isEmpty(twitterKey) && !TextUtils.isEmpty(twitterSecret)) {
        	setFeature("FEATURE_HAS_SHARE", true);
        	setFeature("FEATURE_HAS_LOGOUT", true);
        	TwitterConfig config = new TwitterConfig.Builder(myCtx)
        	        .logger(new DefaultLogger(Log.VERBOSE))
        	        .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSecret))
        	        .debug(true)
        	        .build();
	        Twitter.initialize(config);
			// The composer announces upload outcomes with these two broadcast actions, which the
			// receiver turns into shareFinished calls.
			receiver = new TwitterShareResultReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
			intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
			myCtx.registerReceiver(receiver, intentFilter);
	        loginCallback = new Callback<TwitterSession>() {
	            @Override
	            public void success(Result<TwitterSession> result) {
					// Cached first because the email request below takes this session.
					cachedTwtSession = result.data;
					UniSdkUtils.d(TAG, "login success, userName="+cachedTwtSession.getUserName()+", userId="+cachedTwtSession.getUserId());
					setLoginStat(1);
					setUserInfo("UIN", String.valueOf(cachedTwtSession.getUserId()));
					TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
			        OAuthSigning oauthSigning = new OAuthSigning(authConfig, result.data.getAuthToken());
			        // OAuth Echo headers let a server verify the user's credentials with Twitter;
			        // they end up as JSON in SESSION.
			        Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();

                    JSONObject jsonObject = new JSONObject(authHeaders);
                    try {
						// Copies the value under the key Authorization as well; if the key is
						// missing, getString throws and the JSON is stored unchanged.
						String value = jsonObject.getString("X-Verify-Credentials-Authorization");						
						jsonObject.put("Authorization", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setPropStr("SESSION", jsonObject.toString());
					// Login is reported with code 0 whether or not the email arrives; only on
					// success is UEMAIL set on SdkMgr first.
					getTwitterAuthClient().requestEmail(cachedTwtSession, new Callback<String>() {
			            @Override
			            public void success(Result<String> result) {
			                UniSdkUtils.d(TAG, "get email: " + result.data);
			                SdkMgr.getInst().setPropStr("UEMAIL", result.data);
			                loginDone(0);
			            }
			            @Override
			            public void failure(TwitterException e) {
			            	UniSdkUtils.e(TAG, "get email fail: " + e);
							loginDone(0);
			            }
			        });
	            }
	
	            @Override
	            public void failure(TwitterException exception) {
					UniSdkUtils.e(TAG, "login failure, exception="+exception);
	            	resetCommonProp();
					cachedTwtSession = null;
					// Failure resets the props and cached session, then reports code 10.
					loginDone(10);
	            }
	        };
        } else {
			UniSdkUtils.w(TAG, "empty twitter-key or empty twitter-secret");
			hasInit = false;
			ret = 1;
        }
		return ret;
    }

    /**
     * Reports a null callback through logOrThrowIllegalStateException; whether the caller
     * continues depends on that helper.
     */
    private void checkCallback(Callback callback) {
        if (callback == null) {
            CommonUtils.logOrThrowIllegalStateException("Twitter", "Callback must not be null, did you call setCallback?");
        }
    }

    /**
     * authorize needs a live Activity to start the login flow, so myCtx must be one that is not
     * finishing.
     */
    private void checkActivity(Context context) {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            CommonUtils.logOrThrowIllegalStateException("Twitter", "TwitterLoginButton requires an activity. Override getActivity to provide "
                    + "the activity for this button.");
        }
    }

	private void performLogin() {
		checkCallback(loginCallback);
		checkActivity(myCtx);
		getTwitterAuthClient().authorize((Activity)myCtx, loginCallback);
	}
	
	/**
	 * Status 3 with reason no pay function goes back through checkOrderDone.
	 */
	private void performPay(OrderInfo orderInfo) {		
		orderInfo.setOrderErrReason("no pay function");
		orderInfo.setOrderStatus(3);
		checkOrderDone(orderInfo);		
	}

	/**
	 * getPackageInfo throws when the package is absent, and the catch turns that into false.
	 */
	private boolean hasInstallApp(String packageName) {
		boolean installed = false;
		PackageManager packageManager = myCtx.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, 0);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Only the name twitter, in any letter case, can return true, and then only if the Twitter app
	 * package is installed.
	 */
	@Override
	public boolean hasPlatform(String name) {
		UniSdkUtils.i(TAG, "hasPlatform: " + name);
		if (TextUtils.isEmpty(name))
			return false;
		if (name.toLowerCase().equals("twitter")) {			
			return hasInstallApp("com.twitter.android");
		} else {
			return false;
		}
	}

	/**
	 * Removes the composer's Picasso cache entry for this image url.
	 */
	private void clearPicassoCache(String imgUrl) {
		TwitterComposerImageClearer.clearCache(myCtx, imgUrl);
	}

	/**
	 * Example: an http image is downloaded, the task sets image to the local path and calls share
	 * again, which now takes the last branch; a failed download sets image to an empty string, so
	 * the retry still ends in the last branch with text and link only.
	 */
	@Override
	public void share(ShareInfo shareInfo) {
		if (shareInfo == null) {
			UniSdkUtils.e(TAG, "null ShareInfo instance!");
			shareFinished(false);
			return;
		}
		UniSdkUtils.d(TAG, "share: " + shareInfo.toString());
		String img = shareInfo.getImage();
		String link = shareInfo.getLink();
		String text = shareInfo.getText();
		Bitmap bm = shareInfo.getShareBitmap();
		// 有优先级
		// 有网络img就先下载img；img为空时才用bitmap；最后连同文字和link一起分享
		if ((img != null) && (img.startsWith("http") || img.startsWith("ftp"))) {
			// picasso
			// 只有一个图片参数，网络地址以http或ftp开头
			// 先下载，再把文件用到picasso即可
			new DownloadImageAsyncTask(shareInfo, this).execute();
		} else if ((img == null) && (bm != null)) {
			// A bitmap is used only when image is null; an empty image string skips it, and after
			// saving, image is non-null, so the re-entry composes directly.
			new SaveBmpAsyncTask(shareInfo, this).execute();
		} else {
			// Local path, empty string or null image all land here; empty or null means a tweet
			// without an image.
			composeTweet(text, img, link);
		}
	}

	/**
	 * Text is msg, a space, then url; msg Hi with an empty url gives Hi followed by a space, and
	 * with both empty no text is set.
	 */
	private void composeTweet(String msg, Uri imgUri, String url) {
		TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
		// Without an active session it authorizes first and lets NullSessionCallback call this
		// method again with the same arguments.
		if (session == null) {
			UniSdkUtils.w(TAG, "null twitter session");
			checkActivity(myCtx);
			getTwitterAuthClient().authorize((Activity)myCtx, new NullSessionCallback(msg, imgUri, url));
			return;
		}
		ComposerActivity.Builder builder = new ComposerActivity.Builder(myCtx);
		StringBuilder txtBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(msg)) {
			txtBuilder.append(msg).append(" ");
		}
		if (!TextUtils.isEmpty(url)) {
			txtBuilder.append(url);
		}
		if (txtBuilder.length() > 0) {
			builder.text(txtBuilder.toString());
		}
		// Both image tasks write the same file path, so the uri repeats between shares and a
		// cached picture could be stale; the cache entry is cleared before use.
		if (imgUri != null) {
			// clear picasso cache first
			clearPicassoCache(imgUri.toString());
			builder.image(imgUri);
		}
		// The active session goes on the builder and the composer is started as a new activity
		// from myCtx.
		Intent intent = builder.session(session).createIntent();
		myCtx.startActivity(intent);
	}

	/**
	 * A non-empty local path becomes a file uri; the cast on null selects the Uri overload for a
	 * text-only tweet.
	 */
	private void composeTweet(String msg, String imgPath, String url) {
		if (!TextUtils.isEmpty(imgPath)) {
			File file = new File(imgPath);
			composeTweet(msg, Uri.fromFile(file), url);
		} else {
			composeTweet(msg, (Uri)null, url);
		}
	}

	/**
	 * Authorizes first when there is no active session, then composes the tweet.
	 */
	private class NullSessionCallback extends com.twitter.sdk.android.core.Callback<TwitterSession> {
		private String mText;
		private String mLink;
		private Uri mImageUri;

		NullSessionCallback(String msg, Uri img, String url) {
			mText = msg;
			mLink = url;
			mImageUri = img;
		}

		@Override
		public void success(Result<TwitterSession> result) {
			UniSdkUtils.d(TAG, "nullSessionCallback-success" + result);
			// start the composer on the UI thread
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					composeTweet(mText, mImageUri, mLink);
				}
			});
		}

		/**
		 * A failed authorization ends the share here; after a success the result comes later from
		 * the broadcast receiver.
		 */
		@Override
		public void failure(TwitterException exception) {
			UniSdkUtils.w(TAG, "nullSessionCallback-failure: " + exception);
			shareFinished(false);
		}
	}

	/**
	 * Downloads the image url, decodes it and saves it as PNG to one fixed file, then re-enters
	 * share with that path; SdkTwitter is held weakly so a pending task does not keep it alive.
	 */
	private static class DownloadImageAsyncTask extends AsyncTask<Void, Integer, String> {
		private File filePath;
		private ShareInfo shareInfo;
		private ProgressDialog progressDialog;
		private WeakReference<SdkTwitter> mRef;
		/**
		 * Set when the user cancels the dialog, so onPostExecute does not restart a share already
		 * reported as failed in onCancel.
		 */
		private boolean canceled = false;

		DownloadImageAsyncTask(ShareInfo sinfo, SdkTwitter inst) {
			shareInfo = sinfo;
			mRef = new WeakReference<SdkTwitter>(inst);
			filePath = new File(inst.myCtx.getExternalFilesDir(null), "sdk-twitter-download");
		}

		@Override
		protected void onPreExecute() {
			final SdkTwitter inst = mRef.get();
			if (inst != null) {
				progressDialog = new ProgressDialog(inst.myCtx);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(HINT_DOWNLOAD_NET_IMG);
				progressDialog.setCanceledOnTouchOutside(false);
				// cancelling the dialog aborts the share
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						canceled = true;
						cancel(true);
						inst.shareFinished(false);
					}
				});
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty on any IOException, which makes share go on without an image.
			String path = "";
			try {
				URL url = new URL(shareInfo.getImage());
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				// Only IOException is handled, a body that is no image included. On that path the
				// task returns "" and the share goes on without an image.
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				if (myBitmap == null) {
					throw new IOException("not an image: " + url);
				}
				// <external files dir>/sdk-twitter-download
				FileOutputStream fos = new FileOutputStream(filePath);
				// PNG is lossless, so the quality value 100 has no effect.
				myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				// Only the saved file is used from here on, so the bitmap memory is freed.
				myBitmap.recycle();
				path = filePath.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			final SdkTwitter inst = mRef.get();
			if (!canceled && (inst != null)) {
				// result: local file path
				shareInfo.setImage(result);
				// image now holds a local path or an empty string, so this call takes share's last
				// branch.
				inst.share(shareInfo);
			}
			// The dialog is dismissed whether the share continues or was canceled.
			progressDialog.dismiss();
		}
	}

	/**
	 * Same flow as the download task, but writes shareInfo's own bitmap to the same fixed file.
	 */
	private static class SaveBmpAsyncTask extends AsyncTask<Void, Integer, String> {
		private File filePath;
		private ShareInfo shareInfo;
		private ProgressDialog progressDialog;
		private WeakReference<SdkTwitter> mRef;
		private boolean canceled = false;

		SaveBmpAsyncTask(ShareInfo sinfo, SdkTwitter inst) {
			shareInfo = sinfo;
			mRef = new WeakReference<>(inst);
			filePath = new File(inst.myCtx.getExternalFilesDir(null), "sdk-twitter-download");
		}

		@Override
		protected void onPreExecute() {
			final SdkTwitter inst = mRef.get();
			if (inst != null) {
				progressDialog = new ProgressDialog(inst.myCtx);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(HINT_READ_IMG);
				progressDialog.setCanceledOnTouchOutside(false);
				// cancelling the dialog aborts the share
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						canceled = true;
						cancel(true);
						inst.shareFinished(false);
					}
				});
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty on IOException, so share continues with text and link only.
			String path = "";
			try {
				Bitmap myBitmap = shareInfo.getShareBitmap();
				// <external files dir>/sdk-twitter-download
				FileOutputStream fos = new FileOutputStream(filePath);
				myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				// This recycles the bitmap held by the caller's ShareInfo, so it cannot be drawn
				// afterwards.
				myBitmap.recycle();
				path = filePath.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			final SdkTwitter inst = mRef.get();
			if (!canceled && (inst != null)) {
				// result: local file path
				shareInfo.setImage(result);
				inst.share(shareInfo);
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Looks up (or inserts) the MediaStore content uri of an image file,
	 * then composes the tweet with it.
	 */
	private static class GetFileUriTask extends AsyncTask<Void, Integer, Uri> {
		private File imageFile;
		private String text;
		private String link;
		private WeakReference<SdkTwitter> mRef;

		GetFileUriTask(String msg, File file, String url, SdkTwitter inst) {
			text = msg;
			link = url;
			imageFile = file;
			mRef = new WeakReference<>(inst);
		}

		/**
		 * Finds the MediaStore row whose DATA equals the absolute path and appends its id to the
		 * external images uri; with no row and an existing file it inserts one and uses the
		 * returned uri; it yields null if SdkTwitter is gone or the query throws.
		 */
		@Override
		protected Uri doInBackground(Void... params) {
			Uri retUri = null;
			SdkTwitter inst = mRef.get();
			if (inst == null)
				return retUri;
			String filePath = imageFile.getAbsolutePath();
			try {
				Cursor cursor = inst.myCtx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

				if ((cursor != null) && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					Uri baseUri = Uri.parse("content://media/external/images/media");
					retUri = Uri.withAppendedPath(baseUri, "" + id);
				} else {
					if (imageFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						retUri = inst.myCtx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				UniSdkUtils.w(TAG, "" + e.toString());
			}
			return retUri;
		}

		@Override
		protected void onPostExecute(Uri result) {
			SdkTwitter inst = mRef.get();
			if (inst != null) {
				// A null uri still composes, giving a text-only tweet.
				inst.composeTweet(text, result, link);
			}
		}
	}

	@Override
	public String getSDKVersion() {
		return SDK_VER;
	}

	/**
	 * Reports the SDK version with (2) appended, for example 3.0.0(2).
	 */
	@Override
    protected String getUniSDKVersion() {
        return getSDKVersion() + "(2)";
    }

	/**
	 * The unsynchronized read is the fast path; the second read inside the lock on
	 * SdkTwitter.class stops two threads from both creating a client.
	 */
	private TwitterAuthClient getTwitterAuthClient() {
		TwitterAuthClient tempClient = authClient;
		if (tempClient == null) {
			synchronized(SdkTwitter.class) {
				tempClient = authClient;
				if (tempClient == null) {
					authClient = tempClient = new TwitterAuthClient();
				}
			}
		}
		return tempClient;
	}

	/**
	 * Maps UPLOAD_SUCCESS to a successful share and any other registered action, here
	 * UPLOAD_FAILURE, to a failed one.
	 */
	public class TwitterShareResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UniSdkUtils.d(TAG, "TwitterShareResultReceiver-onReceive");
			// to do: what if share click->display sso dialog->cancel?
			shareFinished("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()));
		}
	}
}
