package com.netease.neox;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video played in place over the game (Client.playNetVideo). The place is in dp; a zero width
 * or height fills the screen. play_mode PLAY_LOOP starts the video again at its end; otherwise
 * the end, or an error, removes the view and tells the engine. A stop removes it without a word
 * to the engine. Every call runs on the UI thread, in the order made.
 */
public class MovieView
{
    public static final int PLAY_ONCE = 0;
    public static final int PLAY_LOOP = 1;
    /** Scale modes: keep the video's aspect ratio inside the place, or stretch it to fill. */
    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;

    private final Activity m_activity;
    private ScaledVideoView m_video = null;
    private boolean m_loop = false;

    public MovieView(Activity activity)
    {
        m_activity = activity;
    }

    public void initialize()
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                m_video = new ScaledVideoView(m_activity);
                // The game draws on its own surface; the video goes above it.
                m_video.setZOrderMediaOverlay(true);
                m_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp)
                    {
                        if (m_loop)
                            m_video.start();
                        else
                            end();
                    }
                });
                m_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        end();
                        return true;
                    }
                });
            }
        });
    }

    public void playNetVideo(final String video_uri, final int play_mode, final int scale_mode,
            final int dp_x, final int dp_y, final int dp_w, final int dp_h)
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                m_loop = play_mode == PLAY_LOOP;
                m_video.m_scale_mode = scale_mode;
                FrameLayout.LayoutParams params;
                if (dp_w != 0 && dp_h != 0)
                {
                    params = new FrameLayout.LayoutParams(dp(dp_w), dp(dp_h), Gravity.TOP | Gravity.LEFT);
                    params.leftMargin = dp(dp_x);
                    params.topMargin = dp(dp_y);
                }
                else
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                m_activity.addContentView(m_video, params);
                m_video.setVideoURI(Uri.parse(video_uri));
                m_video.start();
            }
        });
    }

    public void pauseVideo()
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run() { m_video.pause(); }
        });
    }

    public void resumeVideo()
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run() { m_video.start(); }
        });
    }

    public void stopVideo()
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run() { remove(); }
        });
    }

    public void stopNetVideo()
    {
        stopVideo();
    }

    private void end()
    {
        if (remove())
            NativeInterface.NativeOnNetVideoComplete();
    }

    /** Stops and takes the view away; false when it was already gone. */
    private boolean remove()
    {
        ViewGroup parent = (ViewGroup) m_video.getParent();
        m_video.stopPlayback();
        if (parent == null)
            return false;
        parent.removeView(m_video);
        return true;
    }

    private int dp(int value)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                m_activity.getResources().getDisplayMetrics()));
    }

    /** A VideoView that fills its place in SCALE_FILL instead of keeping the video's ratio. */
    static class ScaledVideoView extends VideoView
    {
        int m_scale_mode = SCALE_FIT;

        ScaledVideoView(Context context)
        {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            if (m_scale_mode == SCALE_FILL)
                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
