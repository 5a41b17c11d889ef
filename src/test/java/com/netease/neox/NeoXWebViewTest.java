package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page over the game: shown with its URL, hidden and kept for the next open. */
@RunWith(RobolectricTestRunner.class)
public class NeoXWebViewTest {

    @Test
    public void pageIsShownHiddenAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeoXWebView web = new NeoXWebView(activity);
        assertEquals(View.GONE, web.getVisibility());

        web.show();
        web.loadUrl("https://news.example/");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://news.example/", shadowOf(web).getLastLoadedUrl());

        web.hide();
        assertEquals(View.GONE, web.getVisibility());
        assertSame(activity.findViewById(android.R.id.content), web.getParent());
        web.show();
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
