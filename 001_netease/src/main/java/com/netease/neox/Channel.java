package com.netease.neox;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the game meets the UniSDK: sets the SDK up for the activity, hands it the activity's
 * lifecycle and the game's shares, and passes each SDK result to the engine as a JSON object
 * (methodId and its values) through NativeOnExtendFuncCall.
 */
public class Channel {
	private static final String TAG = "NeoX Channel";
	/** SocialNtsdk's share channel for Twitter. */
	static final int SHARE_CHANNEL_TWITTER = 111;

	private static Channel s_instance = null;

	private Client m_client = null;

	public Channel(Client client) {
		m_client = client;
		s_instance = this;
	}

	/**
	 * The channel that the running Client made.
	 */
	public static Channel getInstance() {
		return s_instance;
	}

	/**
	 * Makes the channels that the SDK settings name, sets the game's listeners on the login
	 * channel, and inits them all. The game can't run without its SDK, so bad settings are fatal.
	 */
	public void initialize() {
		SdkBase sdk;
		try {
			sdk = SdkMgr.init(m_client);
		} catch (Exception e) {
			throw new IllegalStateException("UniSDK settings: " + e, e);
		}
		sdk.setLoginListener(new OnLoginDoneListener() {
			@Override
			public void loginDone(int code) {
				toEngine("loginDone", "code", code);
			}
		});
		sdk.setLogoutListener(new OnLogoutDoneListener() {
			@Override
			public void logoutDone(int code) {
				toEngine("logoutDone", "code", code);
			}
		});
		sdk.setOrderListener(new OnOrderCheckListener() {
			@Override
			public void orderCheckDone(OrderInfo order) {
				toEngine("orderCheckDone", "orderId", order.getOrderId(), "productId", order.getProductId(),
						"status", order.getOrderStatus(), "errReason", order.getOrderErrReason());
			}
		});
		sdk.setShareListener(new OnShareListener() {
			@Override
			public void onShareFinished(boolean success) {
				toEngine("shareFinished", "result", success);
			}
		});
		sdk.setExtendFuncListener(new OnExtendFuncListener() {
			@Override
			public void onExtendFuncCall(String json) {
				NativeInterface.NativeOnExtendFuncCall(json);
			}
		});
		sdk.ntInit(new OnFinishInitListener() {
			@Override
			public void finishInit(int code) {
				toEngine("finishInit", "code", code);
			}
		});
		sdk.handleOnCreate(null);
	}

	private void toEngine(String methodId, Object... keyValues) {
		try {
			JSONObject json = new JSONObject().put("methodId", methodId);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
			NativeInterface.NativeOnExtendFuncCall(json.toString());
		} catch (JSONException e) {
			Log.e(TAG, methodId + ": " + e);
		}
	}

	/**
	 * Shares through the SDK; the result comes back as shareFinished. Only Twitter's share channel
	 * reaches the Twitter channel; a share channel that no SDK channel serves fails at once.
	 * SocialNtsdk passes "" as the last argument, which no share field takes.
	 */
	public void ngShare(int share_channel, String title, String text, String desc, String link, String image,
			String extra) {
		ShareInfo info = new ShareInfo();
		info.setShareChannel(String.valueOf(share_channel));
		info.setTitle(title);
		info.setText(text);
		info.setDesc(desc);
		info.setLink(link);
		info.setImage(image);
		Log.i(TAG, "ngShare " + info);
		SdkBase sdk = SdkMgr.getInst();
		if (share_channel == SHARE_CHANNEL_TWITTER && "twitter".equals(sdk.getChannel())) {
			sdk.share(info);
		} else {
			sdk.shareFinished(false);
		}
	}

	public void on_request_permissions_result(int requestCode, String[] permissions, int[] grantResults) {
		SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Client hands the pause to SdkMgr itself, just before this call.
	 */
	public void on_pause() {
	}

	public void on_resume() {
		SdkMgr.getInst().handleOnResume();
	}

	public void on_restart() {
		SdkMgr.getInst().handleOnRestart();
	}

	public void on_destroy() {
		SdkMgr.getInst().handleOnDestroy();
	}

	public void on_start() {
		SdkMgr.getInst().handleOnStart();
	}

	public void on_stop() {
		SdkMgr.getInst().handleOnStop();
	}

	public void on_activityResult(int requestCode, int resultCode, Intent data) {
		SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
	}

	public void on_newIntent(Intent intent) {
		SdkMgr.getInst().handleOnNewIntent(intent);
	}

	public void on_saveInstanceState(Bundle outState) {
		SdkMgr.getInst().handleOnSaveInstanceState(outState);
	}
}
