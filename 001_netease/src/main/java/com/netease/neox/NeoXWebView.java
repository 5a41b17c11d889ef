package com.netease.neox;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page that the engine opens over the game (Client.openWebView). It is added to the
 * activity once, hidden until shown, and hide keeps it with its page for the next show.
 */
public class NeoXWebView extends WebView
{
    public NeoXWebView(Activity activity)
    {
        super(activity);
        // Links open inside this view rather than in a browser.
        setWebViewClient(new WebViewClient());
        getSettings().setJavaScriptEnabled(true);
        setVisibility(View.GONE);
        activity.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        requestFocus();
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }
}
