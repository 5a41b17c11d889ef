/*
 * Drives the Client activity under Robolectric along three start paths. The first is a full
 * lifecycle whose calls must reach both the SDK's login channel and a recording plugin. The second
 * is a crash caught by the default uncaught-exception handler, which copies engine files next to
 * the crash report, after which the next start picks up the logs. The third is a restart flagged
 * with new_so, which writes loader steps to shared preferences. Each test reads the engine's side
 * through NativeInterface.calls(), and setUp empties that list first.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Client's start: what onCreate sets up, the lifecycle's way to SdkMgr, the channel and the plugins. */
@RunWith(RobolectricTestRunner.class)
public class ClientStartTest {

    /**
     * Filled by RecordingPlugin. JUnit builds a new test instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> pluginEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // Calls left by an earlier test would otherwise shift calls.get(0), which two of these
        // tests expect to be Dummy().
        NativeInterface.clear();
    }

    /**
     * An inner, non-static class, so it appends to this test's own list. Callbacks that take a
     * request code or focus flag record that value too, so the expected list checks values as well
     * as order.
     */
    private class RecordingPlugin implements IPlugin {
        @Override public String getName() { return "rec"; }
        @Override public void onCreate(Activity a, Bundle b) { pluginEvents.add("create"); }
        @Override public void onResume(Activity a) { pluginEvents.add("resume"); }
        @Override public void onPause(Activity a) { pluginEvents.add("pause"); }
        @Override public void onStop(Activity a) { pluginEvents.add("stop"); }
        @Override public void onRestart(Activity a) { pluginEvents.add("restart"); }
        @Override public void onNewIntent(Activity a, Intent i) { pluginEvents.add("newIntent"); }
        @Override public void onSaveInstanceState(Activity a, Bundle b) { pluginEvents.add("save"); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent d) { pluginEvents.add("result " + req); }
        @Override public void onWindowFocusChanged(Activity a, boolean f) { pluginEvents.add("focus " + f); }
        @Override public void onBackPressed(Activity a) { pluginEvents.add("back"); }
    }

    @Test
    public void startSetsUpTheClientAndTheLifecycleReachesSdkChannelAndPlugins() throws Exception {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class);
        Client client = controller.get();
        RecordingPlugin plugin = new RecordingPlugin();
        // Registered before setup(), so the plugin already sees onCreate and pluginEvents begins
        // with "create".
        client.registerPlugin(plugin);
        // setup() runs create, start, postCreate and resume, and windowFocusChanged(true) adds
        // "focus true". Idling the main looper then runs work posted during start before anything
        // is asserted.
        controller.setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        // onCreate: the view, the channel and its SDK, social share, the notification channel, the plugins
        NeoXView view = (NeoXView) ((android.view.ViewGroup) client.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.hasFocus());
        assertSame(client.getChannel(), Channel.getInstance());
        SdkBase sdk = SdkMgr.getInst();
        assertTrue(sdk.hasInit);
        assertNotNull(client.getSystemService(NotificationManager.class).getNotificationChannel(Client.NOTIFICATION_DEFAULT_CHANNEL));
        assertSame(plugin, client.getPlugin("rec"));
        assertTrue(client.getPlugin("NeoXView") instanceof PluginNeoXView);
        assertTrue(client.getPlugin("CCLive") instanceof PluginCCLive);
        assertEquals("h45na", NTCrashHunterKit.sharedKit().getParams().get("project"));
        // onResume tells the engine, after the SDK's init result
        List<String> calls = NativeInterface.calls();
        assertEquals("Dummy()", calls.get(0));
        assertTrue(calls.contains("NativeOnExtendFuncCall({\"methodId\":\"finishInit\",\"code\":0})"));
        assertTrue(calls.contains("NativeResumeMainInit()"));

        // Installed only after start, so rec.events begins at "pause". This is why the SDK's
        // expected list has no create entry.
        RecordingSdk rec = RecordingSdk.install(client);
        // The expected list shows that the SDK gets start after restart, followed by an
        // ntSetFloatBtnVisible extendFunc with visible false, and only then resume.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        controller.saveInstanceState(new Bundle());
        Intent request = new Intent(client, WelcomeView.class);
        client.startActivityForResult(request, 5);
        // Hands Client an onActivityResult with request code 5, which shows up as "result 5" in
        // both lists.
        shadowOf(client).receiveResult(request, Activity.RESULT_OK, new Intent());
        // Only the SDK is expected to record this, as "permissions 7". The plugin list has no
        // permissions entry.
        client.onRequestPermissionsResult(7, new String[0], new int[0]);
        // Only the plugin records "back". The SDK list has no entry for it.
        client.onBackPressed();
        // Destroy reaches the SDK as an ntDestroy extendFunc and then sdkOnDestroy, the last two
        // entries in rec.events.
        controller.destroy();

        assertEquals(Arrays.asList("pause", "stop", "restart", "start",
                "{\"methodId\":\"ntSetFloatBtnVisible\",\"visible\":false}", "resume", "newIntent", "save", "result 5",
                "permissions 7", "{\"methodId\":\"ntDestroy\"}", "destroy"), rec.events);
        assertEquals(Arrays.asList("create", "resume", "focus true", "pause", "stop", "restart", "resume",
                "newIntent", "save", "result 5", "back"), pluginEvents);
    }

    @Test
    public void crashIsReportedWithEngineFilesAndNextStartSendsTheLogs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The engine root lives under the app's files directory, and Client finds it through the
        // NeoXRoot key in neox_config.
        File root = new File(app.getFilesDir(), "neox");
        root.mkdirs();
        Files.write(new File(root, "log.txt").toPath(), "engine log".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "pytrace.log").toPath(), "trace".getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit().putString("NeoXRoot", root.getPath()).commit();
        // Registers one file that exists and one that does not, so the test can check that a
        // missing file is skipped rather than failing the report.
        NativeInterface.setCrashFiles(new File(root, "log.txt").getPath(), new File(root, "missing.txt").getPath());

        Client first = Robolectric.buildActivity(Client.class).setup().get();
        // A first start with no earlier crash must not report one.
        assertTrue(!first.wasHunterCrashed());
        Thread.UncaughtExceptionHandler hunter = Thread.getDefaultUncaughtExceptionHandler();
        // The hunter is called directly rather than by a real throw. The default handler is
        // blanked for the call and put back in finally, even if the call throws.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            hunter.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(hunter);
        }
        File upload = new File(NTCrashHunterKit.sharedKit().getUploadFileDir());
        String id = AndroidCrashHandler.getInstance().getCrashIdentity();
        assertTrue(NativeInterface.calls().contains("NativeOnCrash()"));
        // An existing engine file is copied into the upload directory under the crash id, with a
        // .other suffix. For example, log.txt becomes id + "_log.txt.other".
        assertEquals("engine log", read(new File(upload, id + "_log.txt.other")));
        assertTrue(!new File(upload, id + "_missing.txt.other").exists());
        assertTrue(read(new File(upload, id + ".crash")).contains("boom"));

        // The next start sees the earlier crash and copies log.txt and pytrace.log from the
        // NeoXRoot directory under their own names, with no crash-id prefix.
        Client second = Robolectric.buildActivity(Client.class).setup().get();
        assertTrue(second.wasHunterCrashed());
        assertEquals("engine log", read(new File(upload, "log.txt.other")));
        assertEquals("trace", read(new File(upload, "pytrace.log.other")));
        // Resets the crash file list so that later tests do not copy these files.
        NativeInterface.setCrashFiles();
    }

    @Test
    public void restartWithPatchedLibraryLogsEachStepAndClearsItOnSuccess() {
        SharedPreferences loader = RuntimeEnvironment.getApplication()
                .getSharedPreferences("neox_native_lib_loader", Context.MODE_PRIVATE);
        List<String> steps = new ArrayList<>();
        // Records the new value of each key written, in order, so every loader step shows up as
        // one entry.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> steps.add(prefs.getString(key, null));
        loader.registerOnSharedPreferenceChangeListener(listener);

        // A normal start writes nothing to the loader preferences.
        Robolectric.buildActivity(Client.class).setup();
        assertTrue(steps.isEmpty());

        Client client = Robolectric.buildActivity(Client.class,
                new Intent(RuntimeEnvironment.getApplication(), Client.class).putExtra("new_so", true)).setup().get();
        // With new_so set, the loader writes two step markers and then an empty value once the
        // start succeeds.
        assertEquals(Arrays.asList("onCreate", "before NativeActivity onCreate", ""), steps);
        assertTrue(!client.isFinishing());
        // The engine still gets its first Dummy() call on this start path.
        assertEquals("Dummy()", NativeInterface.calls().get(0));
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
