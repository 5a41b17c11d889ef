package com.netease.neox;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The full-screen video that Client.playVideo starts. Extras: videoPath, a file path or, with
 * inAsset, an asset path (the asset is copied once into the cache, since the player reads files);
 * videoScaleMode, MovieView.SCALE_FIT or SCALE_FILL; videoControlMode, 0 for none or any other
 * value for the playback controls. However the video goes (its end, an error, back), the engine
 * hears it once and the activity closes.
 */
public class VideoPlayer extends Activity
{
    private MovieView.ScaledVideoView m_video = null;
    private boolean m_ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("videoPath");
        boolean in_asset = getIntent().getBooleanExtra("inAsset", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        m_video = new MovieView.ScaledVideoView(this);
        m_video.m_scale_mode = getIntent().getIntExtra("videoScaleMode", MovieView.SCALE_FIT);
        root.addView(m_video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        if (getIntent().getIntExtra("videoControlMode", 0) != 0)
            m_video.setMediaController(new MediaController(this));
        m_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) { end(); }
        });
        m_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                end();
                return true;
            }
        });

        if (path != null && in_asset)
            path = copyAsset(path);
        if (path == null)
        {
            end();
            return;
        }
        m_video.setVideoPath(path);
        m_video.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        m_video.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!m_ended)
            m_video.start();
    }

    @Override
    protected void onDestroy()
    {
        end();
        super.onDestroy();
    }

    private void end()
    {
        if (m_ended)
            return;
        m_ended = true;
        m_video.stopPlayback();
        NativeInterface.NativeOnVideoComplete();
        finish();
    }

    /** Copies the asset to <cache>/video/<path> unless it is there already; null on failure. */
    private String copyAsset(String asset_path)
    {
        File file = new File(new File(getCacheDir(), "video"), asset_path);
        if (file.exists())
            return file.getPath();
        File part = new File(file.getPath() + ".part");
        try
        {
            part.getParentFile().mkdirs();
            InputStream in = getAssets().open(asset_path);
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            out.close();
            in.close();
            return part.renameTo(file) ? file.getPath() : null;
        }
        catch (Exception e)
        {
            Log.e("NeoX", "video asset not copied: " + asset_path, e);
            return null;
        }
    }
}
