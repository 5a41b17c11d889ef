/*
 * Checks, under Robolectric, what Client passes to the engine when the system delivers input: each
 * character of a multi-character key event, window and keyboard changes seen in global layouts,
 * music silence and ringer mode while the volume listener is enabled, and the code each message
 * box button sends. Every test compares NativeInterface.calls(), the recorded calls as text such
 * as NativeOnChar(104), with an expected list, so setUp clears that record once the activity has
 * started.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Input from the system reaching the engine: typed text, layout changes, volume and ringer, message boxes. */
@RunWith(RobolectricTestRunner.class)
public class ClientInputTest {

    private Client client;

    @Before
    public void setUp() {
        client = Robolectric.buildActivity(Client.class).setup().get();
        // Runs work the activity posted while starting, so its start-up calls land before the
        // clear below and none leak into a test's expected list.
        shadowOf(Looper.getMainLooper()).idle();
        NativeInterface.clear();
    }

    @Test
    public void multiCharacterKeyEventGivesOneCharEach() {
        // One multi-character event carries the text hé; each character is sent as its own code, h
        // as 104 and é as 233.
        client.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "hé", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        assertEquals(Arrays.asList("NativeOnChar(104)", "NativeOnChar(233)"), NativeInterface.calls());
    }

    @Test
    public void layoutChangesGiveWindowSizeThenKeyboardShownAndHidden() {
        View root = client.getWindow().getDecorView().getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int w = root.getWidth();
        int h = root.getHeight();
        System.out.println("frame " + frame + " root " + w + "x" + h);
        // Makes the root 900 pixels taller than the visible frame; the expected list reports those
        // 900 pixels as the keyboard height, after a window size change.
        root.layout(0, 0, w, frame.height() + 900);
        // Each layout is dispatched twice, and the expected list holds two calls for each such
        // pair.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Back to the frame height: reported as another size change and then the keyboard hidden.
        root.layout(0, 0, w, frame.height());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("NativeOnWindowSizeChanged()", "NativeOnVirtualKeyboardShown(900)",
                "NativeOnWindowSizeChanged()", "NativeOnVirtualKeyboardHidden()"), NativeInterface.calls());
    }

    @Test
    public void audioVolumeListenerTellsSilenceAndRingerMode() {
        AudioManager audio = client.getSystemService(AudioManager.class);
        // Starts silent with the ringer normal, so enabling the listener reports that starting
        // state: silence as 1 and normal ringer mode as 2, the first two expected calls.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        client.enableAudioVolumeListener(true);

        // Going from 0 to 5 ends the silence and gives NativeOnVolumeSilent(0); the later change
        // from 5 to 3 stays audible and adds no call.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The change reaches the listener through a content notification on the music-volume
        // settings uri.
        client.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        client.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        // Vibrate arrives by broadcast and is reported as ringer mode 1; the broadcast is
        // delivered when the main looper is idled below.
        client.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        shadowOf(Looper.getMainLooper()).idle();
        // Once disabled, the silent-mode broadcast below adds nothing to the list.
        client.enableAudioVolumeListener(false);
        client.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("NativeOnVolumeSilent(1)", "NativeOnRingerMode(2)", "NativeOnVolumeSilent(0)",
                "NativeOnRingerMode(1)"), NativeInterface.calls());
    }

    @Test
    public void eachMessageBoxButtonSendsItsCode() {
        // Each row pairs a box type with the button to press; 99 is no known type and still shows
        // an OK button that sends 0.
        int[][] clicks = {
                {Client.MBT_OK, DialogInterface.BUTTON_POSITIVE},
                {Client.MBT_OKCANCEL, DialogInterface.BUTTON_POSITIVE}, {Client.MBT_OKCANCEL, DialogInterface.BUTTON_NEGATIVE},
                {Client.MBT_ABORTRETRYIGNORE, DialogInterface.BUTTON_POSITIVE},
                {Client.MBT_ABORTRETRYIGNORE, DialogInterface.BUTTON_NEUTRAL},
                {Client.MBT_ABORTRETRYIGNORE, DialogInterface.BUTTON_NEGATIVE},
                {Client.MBT_YESNOCANCEL, DialogInterface.BUTTON_POSITIVE},
                {Client.MBT_YESNOCANCEL, DialogInterface.BUTTON_NEUTRAL},
                {Client.MBT_YESNOCANCEL, DialogInterface.BUTTON_NEGATIVE},
                {Client.MBT_YESNO, DialogInterface.BUTTON_POSITIVE}, {Client.MBT_YESNO, DialogInterface.BUTTON_NEGATIVE},
                {Client.MBT_RETRYCANCEL, DialogInterface.BUTTON_POSITIVE},
                {Client.MBT_RETRYCANCEL, DialogInterface.BUTTON_NEGATIVE},
                {99, DialogInterface.BUTTON_POSITIVE},
        };
        List<String> labels = new ArrayList<>();
        // For each row: show, idle so the dialog exists, read the label before clicking, click,
        // and idle so the click's code reaches the engine.
        for (int[] click : clicks) {
            client.showMessageBox("text", "caption", click[0], "OK", "Cancel");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            labels.add(dialog.getButton(click[1]).getText().toString());
            dialog.getButton(click[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> codes = new ArrayList<>();
        for (String call : NativeInterface.calls()) {
            // Keeps only the digits, so each recorded call reduces to the code it sent; this holds
            // while call names carry no digits.
            codes.add(call.replaceAll("\\D", ""));
        }
        // Read with the labels row by row, each button keeps one code in every box type: OK 0,
        // Cancel 1, Yes 2, No 3, Retry 4, Abort 5, Ignore 6.
        assertEquals(Arrays.asList("0", "0", "1", "5", "4", "6", "2", "3", "1", "2", "3", "4", "1", "0"), codes);
        assertEquals(Arrays.asList("OK", "OK", "Cancel", "Abort", "Retry", "Ignore", "Yes", "No", "Cancel", "Yes", "No",
                "Retry", "Cancel", "OK"), labels);
    }
}
