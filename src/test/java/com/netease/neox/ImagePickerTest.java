package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Picking from the gallery or the camera, saving the image and its centre crop, and a cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private Activity activity;
    private ImagePicker picker;
    private File dir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new ImagePicker(activity);
        assertTrue(picker.init());
        dir = activity.getFilesDir();
        NativeInterface.clear();
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int[] sizeOf(String path) throws Exception {
        // decodeStream: native decodeFile needs java.io opened to Robolectric.
        try (FileInputStream in = new FileInputStream(path)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return new int[] { image.getWidth(), image.getHeight() };
        }
    }

    private boolean execute(int pickMode, String picked, String cropped) {
        return picker.execute(pickMode, 1, picked, 100, 100, 1, 1, 1, 1, cropped, 40, 40);
    }

    @Test
    public void galleryImageIsSavedShrunkAndCroppedAndTheEngineHearsThePaths() throws Exception {
        File source = new File(dir, "source.png");
        writeImage(source, 400, 200);
        String picked = new File(dir, "out/picked.png").getPath();
        String cropped = new File(dir, "out/cropped.jpg").getPath();

        assertTrue(execute(ImagePicker.PICK_GALLERY, picked, cropped));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        picker.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        assertEquals(Arrays.asList("NativeOnImagePicked(1, " + picked + ", " + cropped + ")"), NativeInterface.calls());
        assertEquals(Arrays.toString(new int[] { 100, 50 }), Arrays.toString(sizeOf(picked)));
        assertEquals(Arrays.toString(new int[] { 40, 40 }), Arrays.toString(sizeOf(cropped)));
    }

    @Test
    public void cameraPhotoComesThroughTheSharedFileAndACancelReportsNothingPicked() throws Exception {
        String picked = new File(dir, "photo.jpg").getPath();
        // No crop and no size limit: the photo is saved as it is.
        assertTrue(picker.execute(ImagePicker.PICK_CAMERA, 1, picked, 0, 0, 0, 0, 0, 0, "", 0, 0));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.netease.h45na.imagepicker/image_picker/camera.jpg", output.toString());

        // The camera app writes the photo where the shared uri points.
        writeImage(new File(new File(activity.getCacheDir(), "image_picker"), "camera.jpg"), 60, 80);
        picker.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.toString(new int[] { 60, 80 }), Arrays.toString(sizeOf(picked)));

        assertTrue(execute(ImagePicker.PICK_GALLERY, picked, ""));
        picker.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("NativeOnImagePicked(1, " + picked + ", )", "NativeOnImagePicked(0, , )"),
                NativeInterface.calls());
    }
}
