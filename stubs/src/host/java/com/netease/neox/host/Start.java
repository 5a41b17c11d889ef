package com.netease.neox.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.neox.NativeInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the phone's part in Robolectric. It installs Play services as a phone has them,
 * asks the package manager for the app's launcher activity, starts it with the launcher's intent,
 * takes it through create, start, resume, pause, stop and destroy, and after each step prints what
 * the engine stand-in (NativeInterface) was told.
 */
public class Start {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        private int seen = 0;

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            PlayServices.install(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher: " + launch.getComponent().flattenToShortString());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch);
            step("create", controller.create());
            step("start", controller.start().postCreate(null));
            step("resume", controller.resume().visible().windowFocusChanged(true));
            step("pause", controller.pause());
            step("stop", controller.stop());
            step("destroy", controller.destroy());
        }

        private void step(String name, ActivityController<?> controller) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> calls = NativeInterface.calls();
            System.out.println(name + ":");
            for (String call : calls.subList(seen, calls.size())) {
                System.out.println("  engine <- " + call);
            }
            seen = calls.size();
        }
    }
}
