/*
 * Runs a Twitch OAuth implicit-grant login in a WebView, then fetches the channel's stream key and
 * hands both back to the caller through the activity result. onCreate builds the authorize URL
 * from the "appid" extra and a custom redirect scheme, and its WebViewClient catches that redirect
 * and passes it to processUrl. processUrl pulls the access token and scope from the fragment, adds
 * an Authorization header to the shared mHeaders map, and calls reqStreamKey. reqStreamKey does a
 * GET on a worker thread and posts the parsed key back to the UI thread. Each path ends in
 * returnResult, which reports success only when a stream key is present.
 */
package com.netease.ntunisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NtTwitchAuthActivity extends Activity {
	private static final String TAG = "NtTwitchAuthActivity";
	
	private WebView mWebView;
	private ProgressBar mBar;
	private String mAuthCode;
	/**
	 * Shared request headers: Accept and Client-ID are set in onCreate and Authorization in
	 * processUrl, and the same map is sent on WebView loads and the HTTP request.
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();
	/**
	 * Counts consecutive empty pages seen by showHTML; it is reset to zero once a non-empty page
	 * arrives.
	 */
	private int mRedirectTime = 0;
	private String mApiUrl;
	
	/**
	 * Looks resources up by name at runtime, so the layout and ids are not referenced through R;
	 * getIdentifier returns 0 when a name is not found.
	 */
	private int getResId(String type, String name) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResId("layout", "activity_nt_twitch_auth"));
		FrameLayout layout = (FrameLayout) findViewById(getResId("id", "nt_twitch_auth_webview_container"));
		mBar = (ProgressBar) findViewById(getResId("id", "nt_twitch_auth_progress"));
		
		mWebView = new WebView(getApplicationContext());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		String appId = getIntent().getStringExtra("appid");
		mApiUrl = getIntent().getStringExtra("apiUrl");
		// Without an app id it finishes at once, leaving the Activity's default RESULT_CANCELED.
		if(TextUtils.isEmpty(appId)) {
			returnResult(null, null);
		}else {
			mHeaders.put("Accept", "application/vnd.twitchtv.v5+json");
			mHeaders.put("Client-ID", appId);
			String jfGameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
			String url = "https://id.twitch.tv/oauth2/authorize"
					+ "?client_id=" + appId
					+ "&redirect_uri=twitch-" + jfGameId + "://localhost"
					+ "&response_type=token%20id_token"
					+ "&scope=openid%20channel_read"
					;
			
			mWebView.loadUrl(url, mHeaders);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					UniSdkUtils.i(TAG, "shouldOverrideUrlLoading: "+url.replaceAll("[?#].*", ""));
					boolean handled = false;
					// Only the custom redirect scheme is intercepted; returning true stops the
					// WebView from trying to load it.
					if(url.startsWith("twitch-")) {
						showBar(true);
						processUrl(url);
						handled = true;
					}
					return handled;
				}
			});
			layout.addView(mWebView);
			
			// Pre-sets a cancelled result carrying the launch intent, so any finish without a
			// stream key reports RESULT_CANCELED.
			setResult(RESULT_CANCELED, getIntent());
		}
		
	}
	
	private void processUrl(String url) {
		UniSdkUtils.i(TAG, "processUrl: "+url.replaceAll("[?#].*", ""));
		if(TextUtils.isEmpty(url)) {
			UniSdkUtils.e(TAG, "invalid url");
			returnResult(null, null);
		}else {
			Uri uri = Uri.parse(url);
			String query = uri.getQuery();
			
			String authCode = null;
			String scope = null;
			// The implicit grant returns its parameters in the fragment
			if(TextUtils.isEmpty(query)) {
				// If there is no '#', indexOf gives -1 and substring(0) parses the whole URL.
				int start = url.indexOf("#");
				query = url.substring(start + 1);
			}
			String params[] = query.split("&");
			for(String param : params) {
				// Skips empty pieces and pieces with an empty key or value; a piece like "a=b=c"
				// splits into three parts and is also ignored.
				if(!TextUtils.isEmpty(param) && !param.endsWith("=") && !param.startsWith("=")) {
					String keyValue[] = param.split("=");
					if(null != keyValue && 2 == keyValue.length) {
						if("access_token".equals(keyValue[0])) {
							authCode = keyValue[1];
						}else if("scope".equals(keyValue[0])) {
							scope = keyValue[1];
						}
					}
				}
			}
			
			mAuthCode = authCode;
			// For "access_token=abc&scope=openid%20channel_read", authCode is "abc" and the scope
			// check passes; a missing token or missing channel_read ends the flow.
			if(TextUtils.isEmpty(authCode) || TextUtils.isEmpty(scope) || !scope.contains("channel_read")) {
				UniSdkUtils.w(TAG, "get authCode fail");
				returnResult(null, null);
			}else {
				UniSdkUtils.i(TAG, "get authCode suc");
				// Added to the shared map so that reqStreamKey sends the token.
				mHeaders.put("Authorization","OAuth "+authCode);
				reqStreamKey();
			}
		}
	}
	
	private void showBar(final boolean show) {
		// Posted to the UI thread so the progress bar can be toggled from any thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(show) {
					mBar.setVisibility(View.VISIBLE);
				}else {
					mBar.setVisibility(View.GONE);
				}
			}

		});
	}
	
	/**
	 * Loads the channel endpoint in the WebView itself, and once the page finishes its HTML is
	 * passed through the HtmlViewer bridge to showHTML.
	 */
	private void loadStreamKey() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hand the loaded page's HTML to MyJavaScriptInterface
				mWebView.loadUrl("javascript:HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
			}

		});
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
		UniSdkUtils.i(TAG, "headers: "+mHeaders.keySet());
		mWebView.loadUrl(mApiUrl + "kraken/channel", mHeaders);
	}
	
	private class MyJavaScriptInterface {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showHTML(String html) {
			UniSdkUtils.i(TAG, "("+mRedirectTime+")show: "+(html == null ? 0 : html.length()));
			try {
				// An empty page means a redirect is still in progress; wait for the next one
				if("<html><head></head><body></body></html>".equals(html) && mRedirectTime < 3) {
					UniSdkUtils.w(TAG, "html parse continue");
					mRedirectTime++;
				}else {
					mRedirectTime = 0;
					// Keeps the text from the first '{' to the last '}' to strip the HTML around
					// the JSON; with no '{', substring throws and the catch below ends with no
					// result.
					String sub = html.substring(html.indexOf("{"));
					sub = sub.substring(0, sub.lastIndexOf("}") + 1);
					UniSdkUtils.i(TAG, "show-pure: "+sub.length());
					
					String streamKey = extractStreamKeyFromString(sub);
					if(!TextUtils.isEmpty(streamKey)) {
						UniSdkUtils.i(TAG, "saveKey suc");
						returnResult(mAuthCode, streamKey);
					}else {
						UniSdkUtils.w(TAG, "saveKey fail, try req again");
						// A page without a key falls back to the direct HTTP request.
						reqStreamKey();
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
				returnResult(null, null);
			}
		}
	}
	
	private void reqStreamKey() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL url = new URL(mApiUrl + "kraken/channel");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Host", url.getAuthority());
					for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
						UniSdkUtils.i(TAG, "headers: "+entry.getKey());
					    conn.setRequestProperty(entry.getKey(), entry.getValue());  
					}
					UniSdkUtils.i(TAG, "conn headers: "+conn.getHeaderFields());
					
					is = conn.getInputStream();
					
					int responseCode = conn.getResponseCode();  
					boolean suc = HttpURLConnection.HTTP_OK == responseCode;
					if(suc) {
						try {
							ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					        int nRead;
					        byte[] data = new byte[16384];

					        // Copies the body in 16 KB chunks until read returns -1.
					        while ((nRead = is.read(data, 0, data.length)) != -1) {
					          buffer.write(data, 0, nRead);
					        }

					        buffer.flush();
					        byte bts[] = buffer.toByteArray();
					        
					        result = new String(bts, "utf-8");
							
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					if(null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(null != conn) {
						conn.disconnect();
					}
				}
				
				// A final copy is needed so the UI-thread Runnable can capture it.
				final String passResult = result;
				NtTwitchAuthActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(TextUtils.isEmpty(passResult)) {
							returnResult(null, null);
						}else {
							String streamKey = extractStreamKeyFromString(passResult);
							doWhenStreamKeyGot(streamKey);
						}
					}
				});
			}
		}).start();
	}
	
	private String extractStreamKeyFromString(String sub) {
		String streamKey = null;
		try {
			JSONObject job = new JSONObject(sub);
			// optString returns "" when "stream_key" is absent, which callers treat as failure
			// through TextUtils.isEmpty.
			streamKey = job.optString("stream_key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return streamKey;
		
	}
	
	private void doWhenStreamKeyGot(String streamKey) {
		if(!TextUtils.isEmpty(streamKey)) {
			UniSdkUtils.i(TAG, "saveKey suc");
			returnResult(mAuthCode, streamKey);
		}else {
			UniSdkUtils.w(TAG, "saveKey fail");
			returnResult(null, null);
		}
	}
	
	/**
	 * Sets RESULT_OK with both extras only when a stream key exists; otherwise the earlier
	 * cancelled result stands, and the activity always finishes.
	 */
	private void returnResult(String authCode, String streamKey) {
		if(!TextUtils.isEmpty(streamKey)) {
			getIntent().putExtra("streamKey", streamKey);
			getIntent().putExtra("authCode", authCode);
			setResult(RESULT_OK, getIntent());
		}
		finish();
	}
	
}
