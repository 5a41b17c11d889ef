/*
 * Drives Client's media and device helpers under Robolectric and checks both what the user gets,
 * views or started activities, and the calls recorded by NativeInterface for the engine. setUp
 * points the NeoXRoot preference at a private folder with a Documents subfolder before the
 * activity starts, so file lookups, recordings and picked images resolve under it, then clears
 * started activities and recorded calls so each test sees only its own. Helpers find the newest
 * overlay view of a type, scale dp values by the screen density, and fake the soft keyboard by
 * resizing the root and dispatching global layouts. A shadow recorder lets one test choose the
 * microphone peak.
 */
package com.netease.neox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Client's media, input and device helpers as the engine calls them: what the engine hears and what the user sees. */
@RunWith(RobolectricTestRunner.class)
public class ClientMediaTest {

    /**
     * The net video tests only compare this string with what the video view was given.
     */
    private static final String URL = "https://video.example/intro.mp4";
    /**
     * The folder written as NeoXRoot; Documents lives under it and several tests build expected
     * paths from it.
     */
    private File root;
    private Client client;
    /**
     * Screen density read after the activity starts; dp() multiplies by it.
     */
    private float density;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "neox");
        // Documents is made up front because the lookup, recording and permission tests expect
        // paths inside it.
        new File(root, "Documents").mkdirs();
        // Written with commit, so it is on disk before the activity is built below and reads it at
        // start.
        app.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit().putString("NeoXRoot", root.getPath()).commit();
        client = Robolectric.buildActivity(Client.class).setup().get();
        density = client.getResources().getDisplayMetrics().density;
        // Runs start-up work posted to the main looper, so its started activities and calls come
        // before the clears below.
        idle();
        shadowOf(client).clearNextStartedActivities();
        NativeInterface.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest view of the type over the game. */
    private <T extends View> T top(Class<T> type) {
        // Searches from the last child back, so a view added later wins over an older one of the
        // same type; null when none is there.
        ViewGroup content = client.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--)
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        return null;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: with density 1.5, dp(15) is 22.5, which rounds to 23.
        return Math.round(value * density);
    }

    /** The keyboard takes the given height below the visible frame; 0 hides it. */
    private void keyboard(int height) {
        View view = client.getWindow().getDecorView().getRootView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The root becomes height pixels taller than the visible frame; with 0 it matches the
        // frame again.
        view.layout(0, 0, view.getWidth(), frame.height() + height);
        // Two dispatches per change; the expected lists show a size change and then the keyboard
        // shown or hidden call for each.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void borderlessInputSitsAtItsRectangleAndSendsItsTextOnceWhenTheKeyboardHides() {
        // Flag false: the field has no background and takes the rectangle 10, 20, 100, 30 scaled
        // by density, text size 24 times density and the given colour, as the asserts below check.
        client.showInputView("abc", InputView.FILTER_NONE, false, 10, 20, 100, 30, 24f, 0xff00ff00);
        idle();
        EditText edit = top(EditText.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(dp(100), dp(30), dp(10), dp(20), Gravity.TOP | Gravity.LEFT),
                Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin, params.gravity));
        assertNull(edit.getBackground());
        // Checked within half a pixel, since the size in pixels is 24 times a fractional density.
        assertEquals(24f * density, edit.getTextSize(), 0.5f);
        assertEquals(0xff00ff00, edit.getCurrentTextColor());
        assertEquals("abc", edit.getText().toString());

        // With the keyboard up the user types d; hiding it then sends abcd, just before the
        // keyboard hidden call in the expected list.
        keyboard(900);
        edit.append("d");
        keyboard(0);
        // Done before the keyboard hides: the text is sent once.
        client.showInputView("", InputView.FILTER_NONE, false, 10, 20, 100, 30, 24f, 0xff00ff00);
        idle();
        keyboard(900);
        edit.append("e");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        keyboard(0);

        // After Done and the hide, the field is no longer shown.
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(Arrays.asList("NativeOnWindowSizeChanged()", "NativeOnVirtualKeyboardShown(900)",
                "NativeOnWindowSizeChanged()", "NativeOnInputViewFinish(abcd)", "NativeOnVirtualKeyboardHidden()",
                "NativeOnWindowSizeChanged()", "NativeOnVirtualKeyboardShown(900)", "NativeOnInputViewFinish(e)",
                "NativeOnWindowSizeChanged()", "NativeOnVirtualKeyboardHidden()"), NativeInterface.calls());
    }

    @Test
    public void defaultInputIsABorderedBarAcrossTheTopThatKeepsDigitsAndSendsThemOnDone() {
        // A borderless show with its own rectangle, size and colour comes first, so the asserts
        // below show that none of these carry over to the next show.
        client.showInputView("x", InputView.FILTER_NONE, false, 10, 20, 100, 30, 40f, 0xff00ff00);
        idle();
        // Flag true and width 0: the field spans the top at its natural height, with a background,
        // black text, and the string as a hint rather than as text.
        client.showInputView("your id", InputView.FILTER_DIGITS, true, 10, 20, 0, 30, 40f, 0xff00ff00);
        idle();
        EditText edit = top(EditText.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Gravity.TOP),
                Arrays.asList(params.width, params.height, params.leftMargin, params.gravity));
        assertNotNull(edit.getBackground());
        // The 40 passed above does not apply here; the size matches a fresh EditText's default.
        assertEquals(new EditText(client).getTextSize(), edit.getTextSize(), 0.5f);
        assertEquals(Color.BLACK, edit.getCurrentTextColor());
        assertEquals("your id", edit.getHint().toString());
        assertEquals(View.VISIBLE, edit.getVisibility());

        // FILTER_DIGITS drops the letters as they are typed: a1b2 then 3 leaves 123, which Done
        // sends as the only call.
        edit.append("a1b2");
        edit.append("3");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(Arrays.asList("NativeOnInputViewFinish(123)"), NativeInterface.calls());
    }

    @Test
    public void welcomeScreenStartsAndClosesAfterItsTime() {
        // Starts WelcomeView; the test builds that activity from the started intent itself.
        client.showWelcomeView();
        WelcomeView welcome = Robolectric.buildActivity(WelcomeView.class, shadowOf(client).getNextStartedActivity())
                .setup().get();
        // 100 ms before DURATION_MS it is still open; 100 ms after it, it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeView.DURATION_MS - 100));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        // A solid ARGB_8888 bitmap saved as PNG, so its size can be checked after decoding.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String sizeOf(String path) throws Exception {
        // decodeStream: native decodeFile needs java.io opened to Robolectric.
        try (FileInputStream in = new FileInputStream(path)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // Returns width x height, for example 100x50.
            return image.getWidth() + "x" + image.getHeight();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageIsSavedShrunkAndCroppedAndTheEngineHearsThePaths() throws Exception {
        File source = new File(root, "source.png");
        // A 400 by 200 source fitted within 100 by 100 keeps its 2:1 ratio at scale 0.25, giving
        // 100x50; the crop is saved at 40x40.
        writeImage(source, 400, 200);
        // The out folder is never made by the test, so saving to these paths must create it.
        String picked = new File(root, "out/picked.png").getPath();
        String cropped = new File(root, "out/cropped.jpg").getPath();

        assertTrue(client.pickImage(ImagePicker.PICK_GALLERY, 1, picked, 100, 100, 1, 1, 1, 1, cropped, 40, 40));
        Intent request = shadowOf(client).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Plays the gallery's answer: a file uri to the source, which Client reads and saves to
        // both paths.
        shadowOf(client).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        // 1 with both paths is the success report.
        assertEquals(Arrays.asList("NativeOnImagePicked(1, " + picked + ", " + cropped + ")"), NativeInterface.calls());
        assertEquals("100x50", sizeOf(picked));
        assertEquals("40x40", sizeOf(cropped));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoComesThroughTheSharedFileAndACancelReportsNothingPicked() throws Exception {
        String picked = new File(root, "photo.jpg").getPath();
        // No crop and no size limit: the photo is saved as it is.
        assertTrue(client.pickImage(ImagePicker.PICK_CAMERA, 1, picked, 0, 0, 0, 0, 0, 0, "", 0, 0));
        Intent request = shadowOf(client).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content uri from a provider rather than a file path, so the camera app writes through
        // it into the cache file below.
        assertEquals("content://com.netease.h45na.imagepicker/image_picker/camera.jpg", output.toString());
        // The camera app writes the photo where the shared uri points.
        writeImage(new File(new File(client.getCacheDir(), "image_picker"), "camera.jpg"), 60, 80);
        // Null data: with an output uri, the photo comes from the shared file and not from the
        // result intent.
        shadowOf(client).receiveResult(request, Activity.RESULT_OK, null);
        // Saved as it is, 60x80, since no size limit was given.
        assertEquals("60x80", sizeOf(picked));

        assertTrue(client.pickImage(ImagePicker.PICK_GALLERY, 1, picked, 0, 0, 0, 0, 0, 0, "", 0, 0));
        // A cancelled pick reports 0 with both paths empty; the camera success before it has an
        // empty crop path, since no crop was asked.
        shadowOf(client).receiveResult(shadowOf(client).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("NativeOnImagePicked(1, " + picked + ", )", "NativeOnImagePicked(0, , )"),
                NativeInterface.calls());
    }

    @Test
    public void webPageOpensOverTheGameAndRemoveHidesItForTheNextOpen() {
        client.openWebView("https://news.example/");
        idle();
        // The page view is added over the game content and found as the newest NeoXWebView.
        NeoXWebView web = top(NeoXWebView.class);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://news.example/", shadowOf(web).getLastLoadedUrl());

        client.removeWebView();
        idle();
        // Remove only hides the view: it stays in the content, and the next open shows and reuses
        // the same instance.
        assertEquals(View.GONE, web.getVisibility());
        client.openWebView("https://news.example/2");
        idle();
        assertSame(web, top(NeoXWebView.class));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://news.example/2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void netVideoPlaysInItsPlacePausesResumesAndTheEngineHearsItsEnd() {
        // PLAY_ONCE and SCALE_FIT with a 160 by 90 rectangle at 10, 20: the view takes that
        // rectangle scaled by density.
        client.playNetVideo(URL, MovieView.PLAY_ONCE, MovieView.SCALE_FIT, 10, 20, 160, 90);
        idle();
        VideoView video = top(VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video.getLayoutParams();
        assertEquals(Arrays.asList(dp(160), dp(90), dp(10), dp(20), Gravity.TOP | Gravity.LEFT),
                Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin, params.gravity));
        client.pauseVideo();
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        client.resumeVideo();
        idle();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Completion is called with a null player, so the listener must not rely on that argument;
        // it removes the view and tells the engine.
        shadow.getOnCompletionListener().onCompletion(null);

        assertNull(video.getParent());
        assertEquals(Arrays.asList("NativeOnNetVideoComplete()"), NativeInterface.calls());
    }

    @Test
    public void loopedVideoFillsTheScreenStartsAgainAndAStopTellsTheEngineNothing() {
        // With SCALE_FILL and a 0 by 0 size, the view fills its parent on both axes.
        client.playNetVideo(URL, MovieView.PLAY_LOOP, MovieView.SCALE_FILL, 10, 20, 0, 0);
        idle();
        VideoView video = top(VideoView.class);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        // With PLAY_LOOP the end restarts the same view instead of removing it, and the engine
        // hears nothing.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertSame(video, top(VideoView.class));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        client.stopNetVideo();
        idle();
        assertNull(video.getParent());
        // Stopped: resume has nothing left to play.
        client.resumeVideo();
        idle();
        // The view stays stopped, and neither the loop's end nor the stop sent any call.
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(Collections.emptyList(), NativeInterface.calls());
    }

    /** What playVideo hands VideoPlayer: the path, marked when it is an asset; null when it finds none. */
    private String played(String path) {
        // Every argument but the path is fixed, so only the lookup differs between calls; false
        // means no file was found.
        if (!client.playVideo(path, 0, MovieView.SCALE_FILL, 1, 0, 0, 0, 0))
            return null;
        Intent it = shadowOf(client).getNextStartedActivity();
        // getPath normalises the passed path so it compares with File paths; an asset gets the
        // asset prefix, as in asset plus the name.
        return (it.getBooleanExtra("inAsset", false) ? "asset " : "") + new File(it.getStringExtra("videoPath")).getPath();
    }

    @Test
    public void videoIsLookedForInDocumentsThenInTheRootThenAsGivenThenInAssets() throws Exception {
        // The name of a file in the app's assets, so the last step of the lookup finds it.
        String name = "ntunisdk_config.json";
        File inDocuments = new File(root, "Documents/" + name);
        File inRoot = new File(root, name);
        File given = new File(client.getCacheDir(), "given.mp4");
        // One-byte files: only their presence matters to the lookup.
        for (File f : Arrays.asList(inDocuments, inRoot, given)) Files.write(f.toPath(), new byte[1]);

        // Each delete uncovers the next place: Documents, then the root, then the assets.
        assertEquals(inDocuments.getPath(), played(name));
        inDocuments.delete();
        assertEquals(inRoot.getPath(), played(name));
        inRoot.delete();
        assertEquals("asset " + name, played(name));
        // A full path to an existing file is used as given; a name found nowhere makes playVideo
        // return false.
        assertEquals(given.getPath(), played(given.getPath()));
        assertNull(played("nothing.mp4"));

        // With no NeoXRoot preference, the root that Client resolved at start is used.
        client.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit().remove("NeoXRoot").commit();
        // Recreates the root copy so the lookup has something to find through the remembered root.
        Files.write(inRoot.toPath(), new byte[1]);
        assertEquals(inRoot.getPath(), played(name));
        assertEquals(given.getPath(), played(given.getPath()));
    }

    @Test
    public void fullScreenVideoPlaysACopyOfTheAssetAndTheEngineHearsItsEndOnce() throws Exception {
        // Nothing of this name exists under the root here, so the player gets the asset.
        assertTrue(client.playVideo("ntunisdk_config.json", 0, MovieView.SCALE_FILL, 1, 0, 0, 0, 0));
        ActivityController<VideoPlayer> controller =
                Robolectric.buildActivity(VideoPlayer.class, shadowOf(client).getNextStartedActivity()).setup();
        VideoPlayer player = controller.get();
        // The player's content holds a frame whose first child is the VideoView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) frame.getChildAt(0));
        // The asset is copied into cache/video under its own name and played from there; the bytes
        // must match the asset exactly.
        File copy = new File(video.getVideoPath());
        assertEquals(new File(new File(player.getCacheDir(), "video"), "ntunisdk_config.json"), copy);
        try (InputStream in = player.getAssets().open("ntunisdk_config.json")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // End, then destroy: the player finishes and the engine hears one completion, not a second
        // one from the destroy.
        video.getOnCompletionListener().onCompletion(null);
        controller.destroy();

        assertTrue(player.isFinishing());
        assertEquals(Arrays.asList("NativeOnVideoComplete()"), NativeInterface.calls());
    }

    private static Location at(double latitude, double longitude) {
        // Altitude 12 and accuracy 5 are fixed, so the expected call reads latitude, longitude,
        // 12.0, 5.0.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAltitude(12);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void locationsReachTheEngineUntilStopped() {
        ShadowLocationManager locations = shadowOf(client.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(client.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Provider on and fine location granted, so updates start.
        assertTrue(client.startUpdatingLocation());

        locations.simulateLocation(at(31.2, 121.5));
        idle();
        // After the stop, the second location at 40.0, 116.4 reaches nobody.
        client.stopUpdatingLocation();
        locations.simulateLocation(at(40.0, 116.4));
        idle();

        assertEquals(Arrays.asList("NativeOnLocationChanged(31.2, 121.5, 12.0, 5.0)"), NativeInterface.calls());
    }

    @Test
    public void withoutPermissionLocationAsksAndDoesNotStartAndTheSettingsScreenOpens() {
        ShadowLocationManager locations = shadowOf(client.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No permission granted: start returns false, asks with REQUEST_LOCATION_PERMISSION, and
        // registers no listener.
        assertFalse(client.startUpdatingLocation());
        assertEquals(NeoXLocationManager.REQUEST_LOCATION_PERMISSION,
                shadowOf(client).getLastRequestedPermission().requestCode);
        assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners());

        client.openLocationSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(client).getNextStartedActivity().getAction());
    }

    @Test
    public void voiceIsRecordedFromTheMicrophoneToTheFileAndPlayedBackAtTheVolume() {
        File file = new File(root, "Documents/voice.amr");
        // While recording, the recorder is held in GameVoiceUtils.mRecorder; stop sets that field
        // back to null.
        assertTrue(client.startRecording(file.getPath()));
        ShadowMediaRecorder recorder = shadowOf(GameVoiceUtils.mRecorder);
        assertTrue(client.isRecording());
        assertEquals(file.getPath(), recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        client.stopRecording();
        assertFalse(client.isRecording());
        assertNull(GameVoiceUtils.mRecorder);

        // Tells the shadow player that this file lasts 1000 ms, so playVoice can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(client, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        // The create listener catches the player playVoice makes, which the test has no other
        // handle to.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        client.playVoice(file.getPath(), 0.25f);
        ShadowMediaPlayer player = shadowOf(created[0]);
        assertTrue(player.isReallyPlaying());
        // The volume passed in becomes the player's left volume.
        assertEquals(0.25f, player.getLeftVolume(), 0f);
        // Let go at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // 1100 ms passes the 1000 ms end, and the player is then in END, released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** A microphone whose peak is set by the test. */
    @Implements(MediaRecorder.class)
    public static class PeakRecorder extends ShadowMediaRecorder {
        static int peak;
        static String file;

        @Implementation
        protected int getMaxAmplitude() {
            // Notes which file the probing recorder wrote to, for the path check.
            file = getOutputPath();
            return peak;
        }
    }

    @Test
    @Config(shadows = PeakRecorder.class)
    public void recordingPermissionIsAPositivePeakInAShortRecordingToDocuments() {
        // A zero peak counts as no permission and 1200 as granted; the probe records to
        // Documents/test.amr and does not leave recording on.
        PeakRecorder.peak = 0;
        assertFalse(client.checkRecordingPermission());
        PeakRecorder.peak = 1200;
        assertTrue(client.checkRecordingPermission());
        assertEquals(new File(root, "Documents/test.amr"), new File(PeakRecorder.file));
        assertFalse(client.isRecording());
    }
}
