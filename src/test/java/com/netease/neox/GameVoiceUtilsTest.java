package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Voice messages: recorded from the microphone to the given file; played back at a volume. */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceUtilsTest {

    @Test
    public void recordsTheMicrophoneToTheFile() {
        GameVoiceUtils.context = RuntimeEnvironment.getApplication();
        GameVoiceUtils.prepareRecord("/sdcard/Documents/voice.amr");
        GameVoiceUtils.startRecord();

        ShadowMediaRecorder recorder = shadowOf(GameVoiceUtils.mRecorder);
        assertTrue(GameVoiceUtils.isRecording());
        assertEquals("/sdcard/Documents/voice.amr", recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());

        GameVoiceUtils.stopRecord();
        assertFalse(GameVoiceUtils.isRecording());
        assertNull(GameVoiceUtils.mRecorder);
    }

    @Test
    public void playsTheFileAtTheVolumeAndLetsItGoAtTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File("/sdcard/Documents/voice.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);

        GameVoiceUtils.context = context;
        GameVoiceUtils.preparePlay(file.getPath());
        GameVoiceUtils.setPlayVolume(0.25f);
        GameVoiceUtils.startPlay();

        ShadowMediaPlayer player = shadowOf(created[0]);
        assertTrue(player.isReallyPlaying());
        assertEquals(0.25f, player.getLeftVolume(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
