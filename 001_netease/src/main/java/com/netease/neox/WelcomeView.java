/*
 * onCreate shows the icon and posts m_close on a main-looper handler. onDestroy removes that post,
 * so leaving early, for example by back, ends the screen at once.
 */
package com.netease.neox;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The welcome screen that Client.showWelcomeView starts: the app's icon on black, which closes by
 * itself after DURATION_MS and hands the screen back to the game.
 */
public class WelcomeView extends Activity
{
    /**
     * Two seconds on screen.
     */
    static final int DURATION_MS = 2000;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_close = new Runnable() {
        public void run() { finish(); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_launcher);
        root.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        m_handler.postDelayed(m_close, DURATION_MS);
    }

    @Override
    protected void onDestroy()
    {
        // The queued runnable references this activity, so leaving it posted would keep the closed
        // screen alive until the delay runs out.
        m_handler.removeCallbacks(m_close);
        super.onDestroy();
    }
}
