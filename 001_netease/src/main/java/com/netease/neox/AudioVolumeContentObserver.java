package com.netease.neox;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings for music volume changes and tells the engine when the music falls
 * silent (1) or sounds again (0). m_pre_volume is the volume last seen.
 */
public class AudioVolumeContentObserver extends ContentObserver {
	private Client m_client = null;
	public int m_pre_volume = 0;

	public AudioVolumeContentObserver(Client client, Handler handler) {
		super(handler);
		m_client = client;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AudioManager audio_manager = (AudioManager) m_client.getSystemService(Context.AUDIO_SERVICE);
		if (audio_manager == null)
			return;
		int volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume == m_pre_volume)
			return;
		if (volume == 0)
			NativeInterface.NativeOnVolumeSilent(1);
		else if (m_pre_volume == 0)
			NativeInterface.NativeOnVolumeSilent(0);
		m_pre_volume = volume;
	}
}
