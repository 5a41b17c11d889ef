package com.netease.neox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome screen closes by itself. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeViewTest {

    @Test
    public void welcomeScreenClosesAfterItsTime() {
        WelcomeView welcome = Robolectric.buildActivity(WelcomeView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeView.DURATION_MS - 100));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
    }
}
