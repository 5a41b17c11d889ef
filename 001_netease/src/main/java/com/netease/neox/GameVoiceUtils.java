package com.netease.neox;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Voice messages: records the microphone to an AMR file and plays a file back at a volume. A
 * recorder that cannot be set up or started (no microphone permission, for one) is released and
 * mRecorder is left null, which is how Client.checkRecordingPermission finds there is no
 * permission. Client sets context before each use.
 */
public class GameVoiceUtils
{
    private static final String TAG = "NeoXVoice";

    public static Context context = null;
    public static MediaRecorder mRecorder = null;
    private static MediaPlayer mPlayer = null;
    private static boolean mRecording = false;

    public static void prepareRecord(String file_name)
    {
        stopRecord();
        try
        {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file_name);
            mRecorder.prepare();
        }
        catch (Exception e)
        {
            Log.e(TAG, "prepareRecord " + file_name, e);
            releaseRecorder();
        }
    }

    public static void startRecord()
    {
        if (mRecorder == null)
            return;
        try
        {
            mRecorder.start();
            mRecording = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "startRecord", e);
            releaseRecorder();
        }
    }

    public static void stopRecord()
    {
        if (mRecorder == null)
            return;
        try
        {
            if (mRecording)
                mRecorder.stop();
        }
        catch (Exception e)
        {
            // stop throws when nothing was recorded yet; the file is then unusable.
            Log.e(TAG, "stopRecord", e);
        }
        releaseRecorder();
    }

    public static boolean isRecording()
    {
        return mRecording;
    }

    public static void preparePlay(String file_name)
    {
        stopPlay();
        try
        {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(context, Uri.fromFile(new File(file_name)));
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) { stopPlay(); }
            });
            mPlayer.prepare();
        }
        catch (Exception e)
        {
            Log.e(TAG, "preparePlay " + file_name, e);
            stopPlay();
        }
    }

    public static void setPlayVolume(float volume)
    {
        if (mPlayer != null)
            mPlayer.setVolume(volume, volume);
    }

    public static void startPlay()
    {
        if (mPlayer != null)
            mPlayer.start();
    }

    public static void stopPlay()
    {
        if (mPlayer == null)
            return;
        mPlayer.release();
        mPlayer = null;
    }

    private static void releaseRecorder()
    {
        if (mRecorder != null)
            mRecorder.release();
        mRecorder = null;
        mRecording = false;
    }
}
