/*
 * Process-wide holder of a Context that is used to set the skin, the app icon and stored settings.
 * The first getInstance call fixes that context through double-checked locking on a volatile
 * field. The skin and icon methods forward to Skin. The four-argument init and updateConfig store
 * values through SPUtils, and the camera permission flow reads the flags.
 */
package netease.permission.sdk;

import android.content.Context;

import netease.permission.sdk.skin.Skin;
import netease.permission.sdk.utils.SPUtils;

public class UIKitSDK {
	private static volatile UIKitSDK instance;

	private Context mContext;

	private UIKitSDK(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only the first call's argument is kept; it stays referenced by the static instance for the
	 * life of the process.
	 */
	public static  UIKitSDK getInstance(Context mContext){
		if (instance == null) {
			synchronized (UIKitSDK.class) {
				if (instance == null) {
					instance = new UIKitSDK(mContext);
				}
			}
		}
		return instance;
	}

	/**
	 * @param skinName
	 * 用于适配皮肤
	 */
	public void init(String skinName){
		Skin.getInstance().initSkin(mContext,skinName);
	}

	public void setAppIcon(String iconName){
		Skin.getInstance().initAppIcon(mContext, iconName);
	}

	public void setAPPIconType(int type){
		Skin.getInstance().initAppIconType(type);
	}

	public void init(String skinName, String gameId, String appChannel, String loginChannel) {
		Skin.getInstance().initSkin(mContext, skinName);
		SPUtils.putString(mContext, "gameId", gameId);
		SPUtils.putString(mContext, "appChannel", appChannel);
		SPUtils.putString(mContext, "loginChannel", loginChannel);
	}
	
	/**
	 * A type code of 1 in either argument switches the defaults to the one-button dialog with
	 * retry. The strings "1" or "0" then override each flag, and any other value, null included,
	 * keeps the default. Example: phoneType 1 with firstTwoBtn "1" stores firstTwoBtn true and
	 * shouldRetry true.
	 */
	public void updateConfig(int phoneType,int imageType,String firstTwoBtn,String shouldRetry){
		boolean phoneFirsTwoBtn = true;
		boolean phoneShouldRetry = false;
		if(phoneType == 1 || imageType == 1){
			phoneFirsTwoBtn = false;
			phoneShouldRetry = true;
		}
		if("1".equals(firstTwoBtn)){
			phoneFirsTwoBtn = true;
		}else if("0".equals(firstTwoBtn)){
			phoneFirsTwoBtn = false;
		}
		if("1".equals(shouldRetry)){
			phoneShouldRetry = true;
		}else if("0".equals(shouldRetry)){
			phoneShouldRetry = false;
		}
		
		SPUtils.putBoolean(mContext, "firstTwoBtn", phoneFirsTwoBtn);
		SPUtils.putBoolean(mContext, "shouldRetry", phoneShouldRetry);
	}
}
