package com.netease.neox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The video in place (MovieView) and the full-screen one (VideoPlayer): where they play, and the engine hearing the end. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeInterface.clear();
    }

    private VideoView play(MovieView movie, int playMode, int w, int h) {
        movie.initialize();
        movie.playNetVideo("https://video.example/intro.mp4", playMode, MovieView.SCALE_FIT, 10, 20, w, h);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (VideoView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void netVideoPlaysInItsPlaceAndTheEngineHearsItsEnd() {
        VideoView video = play(new MovieView(activity), MovieView.PLAY_ONCE, 160, 90);
        float density = activity.getResources().getDisplayMetrics().density;
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("https://video.example/intro.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertEquals(Math.round(160 * density), params.width);
        assertEquals(Math.round(20 * density), params.topMargin);
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);

        shadow.getOnCompletionListener().onCompletion(null);

        assertNull(video.getParent());
        assertEquals(Arrays.asList("NativeOnNetVideoComplete()"), NativeInterface.calls());
    }

    @Test
    public void loopedVideoFillsTheScreenStartsAgainAndAStopTellsTheEngineNothing() {
        MovieView movie = new MovieView(activity);
        VideoView video = play(movie, MovieView.PLAY_LOOP, 0, 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNotNull(video.getParent());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        movie.stopNetVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.getParent());
        assertEquals(Collections.emptyList(), NativeInterface.calls());
    }

    private ActivityController<VideoPlayer> player(String path, boolean inAsset) {
        Intent it = new Intent(activity, VideoPlayer.class)
                .putExtra("videoPath", path).putExtra("inAsset", inAsset)
                .putExtra("videoScaleMode", MovieView.SCALE_FILL).putExtra("videoControlMode", 1);
        return Robolectric.buildActivity(VideoPlayer.class, it).setup();
    }

    private static VideoView videoOf(Activity a) {
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) root.getChildAt(0);
    }

    @Test
    public void fullScreenVideoPlaysTheFileAndTheEngineHearsItsEndOnce() {
        ActivityController<VideoPlayer> controller = player("/sdcard/Documents/intro.mp4", false);
        VideoView video = videoOf(controller.get());
        assertEquals("/sdcard/Documents/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        controller.destroy();

        assertTrue(controller.get().isFinishing());
        assertEquals(Arrays.asList("NativeOnVideoComplete()"), NativeInterface.calls());
    }

    @Test
    public void assetVideoIsPlayedFromACopyAndAMissingOneEndsAtOnce() throws Exception {
        VideoPlayer a = player("ntunisdk_config.json", true).get();
        File copy = new File(shadowOf(videoOf(a)).getVideoPath());
        assertEquals(new File(new File(a.getCacheDir(), "video"), "ntunisdk_config.json"), copy);
        try (InputStream in = a.getAssets().open("ntunisdk_config.json")) {
            assertArrayEquals(readAll(in), Files.readAllBytes(copy.toPath()));
        }
        assertFalse(a.isFinishing());

        VideoPlayer missing = player("nothing.mp4", true).get();
        assertTrue(missing.isFinishing());
        assertEquals(Arrays.asList("NativeOnVideoComplete()"), NativeInterface.calls());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
