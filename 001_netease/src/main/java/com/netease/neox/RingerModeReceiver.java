/*
 * Broadcasts with another action are ignored.
 */
package com.netease.neox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells the engine each new ringer mode (AudioManager.RINGER_MODE_*).
 */
public class RingerModeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
			return;
		// -1 marks an intent without the extra, which is dropped rather than passed on as a mode.
		int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
		if (mode != -1)
			NativeInterface.NativeOnRingerMode(mode);
	}
}
