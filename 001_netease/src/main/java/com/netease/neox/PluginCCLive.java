package com.netease.neox;

import android.app.Activity;

/**
 * CC live's part of the client: the CC mini window belongs to the game, so it is closed when the
 * player backs out of the game.
 */
public class PluginCCLive implements IPlugin {
	@Override
	public String getName() {
		return "CCLive";
	}

	@Override
	public void onBackPressed(Activity activity) {
		if (activity instanceof Client)
			((Client) activity).getCCMini().close();
	}
}
