package com.netease.neox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image for the engine (Client.pickImage): from the gallery, or from the camera with
 * pick_mode PICK_CAMERA. The picked image is saved, unless its save mode is SAVE_NONE, to
 * picked_img_name, shrunk to fit its maximum size (keeping its ratio; a maximum of 0 sets no
 * limit). With a crop mode other than CROP_NONE, its centre is also cut to the crop aspect and
 * saved the same way to cropped_img_name. The format follows the name's extension (.png, .webp,
 * else JPEG). The engine then hears NativeOnImagePicked(1, picked path, cropped path), a path
 * being "" when not saved, or (0, "", "") when nothing was picked or a save failed.
 */
public class ImagePicker
{
    public static final int PICK_GALLERY = 0;
    public static final int PICK_CAMERA = 1;
    public static final int SAVE_NONE = 0;
    public static final int CROP_NONE = 0;
    static final int REQUEST_PICK_IMAGE = 0x4e50;

    private final Activity m_activity;
    private File m_dir = null;
    private File m_camera_file = null;

    private int m_pick_mode;
    private int m_picked_save_mode, m_picked_max_width, m_picked_max_height;
    private String m_picked_name;
    private int m_crop_mode, m_crop_aspect_width, m_crop_aspect_height;
    private int m_cropped_save_mode, m_cropped_max_width, m_cropped_max_height;
    private String m_cropped_name;

    public ImagePicker(Activity activity)
    {
        m_activity = activity;
    }

    /** Makes the folder for the camera's photo; false when it cannot be made. */
    public boolean init()
    {
        m_dir = new File(m_activity.getCacheDir(), "image_picker");
        return m_dir.isDirectory() || m_dir.mkdirs();
    }

    /** Starts the gallery or the camera; false when none can be started. */
    public boolean execute(int pick_mode, int picked_img_save_mode, String picked_img_name,
            int picked_img_max_width, int picked_img_max_height,
            int crop_mode, int crop_aspect_width, int crop_aspect_height,
            int cropped_img_save_mode, String cropped_img_name, int cropped_img_max_width, int cropped_img_max_height)
    {
        m_pick_mode = pick_mode;
        m_picked_save_mode = picked_img_save_mode;
        m_picked_name = picked_img_name;
        m_picked_max_width = picked_img_max_width;
        m_picked_max_height = picked_img_max_height;
        m_crop_mode = crop_mode;
        m_crop_aspect_width = crop_aspect_width;
        m_crop_aspect_height = crop_aspect_height;
        m_cropped_save_mode = cropped_img_save_mode;
        m_cropped_name = cropped_img_name;
        m_cropped_max_width = cropped_img_max_width;
        m_cropped_max_height = cropped_img_max_height;

        try
        {
            Intent it;
            if (pick_mode == PICK_CAMERA)
            {
                m_camera_file = new File(m_dir, "camera.jpg");
                m_camera_file.delete();
                Uri uri = FileProvider.getUriForFile(m_activity, m_activity.getPackageName() + ".imagepicker", m_camera_file);
                it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            else
            {
                it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("image/*");
                it.addCategory(Intent.CATEGORY_OPENABLE);
            }
            m_activity.startActivityForResult(it, REQUEST_PICK_IMAGE);
            return true;
        }
        catch (ActivityNotFoundException | IllegalArgumentException e)
        {
            Log.e("NeoXImagePicker", "cannot pick an image", e);
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_PICK_IMAGE)
            return;

        Uri uri = null;
        if (resultCode == Activity.RESULT_OK)
            uri = m_pick_mode == PICK_CAMERA ? Uri.fromFile(m_camera_file) : data == null ? null : data.getData();
        Bitmap image = uri == null ? null : decode(uri);
        if (image == null)
        {
            NativeInterface.NativeOnImagePicked(0, "", "");
            return;
        }

        String picked = "";
        String cropped = "";
        if (m_picked_save_mode != SAVE_NONE)
            picked = save(image, m_picked_name, m_picked_max_width, m_picked_max_height);
        if (picked != null && m_crop_mode != CROP_NONE && m_cropped_save_mode != SAVE_NONE)
            cropped = save(cropCentre(image, m_crop_aspect_width, m_crop_aspect_height),
                    m_cropped_name, m_cropped_max_width, m_cropped_max_height);
        if (picked == null || cropped == null)
            NativeInterface.NativeOnImagePicked(0, "", "");
        else
            NativeInterface.NativeOnImagePicked(1, picked, cropped);
    }

    /** Decodes the image, sampled down while it stays at least as large as the largest maximum. */
    private Bitmap decode(Uri uri)
    {
        try
        {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = m_activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            int max_width = Math.max(m_picked_max_width, m_cropped_max_width);
            int max_height = Math.max(m_picked_max_height, m_cropped_max_height);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (m_picked_max_width > 0 && m_picked_max_height > 0 && m_cropped_max_width > 0 && m_cropped_max_height > 0)
                options.inSampleSize = Math.max(1, Math.min(bounds.outWidth / max_width, bounds.outHeight / max_height));
            in = m_activity.getContentResolver().openInputStream(uri);
            Bitmap image = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return image;
        }
        catch (Exception e)
        {
            Log.e("NeoXImagePicker", "cannot read " + uri, e);
            return null;
        }
    }

    private static Bitmap cropCentre(Bitmap image, int aspect_width, int aspect_height)
    {
        if (aspect_width <= 0 || aspect_height <= 0)
            return image;
        int width = image.getWidth();
        int height = image.getHeight();
        if ((long) width * aspect_height > (long) height * aspect_width)
            width = (int) ((long) height * aspect_width / aspect_height);
        else
            height = (int) ((long) width * aspect_height / aspect_width);
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }

    /** Saves the image shrunk to fit max_width x max_height; the path, or null on failure. */
    private static String save(Bitmap image, String path, int max_width, int max_height)
    {
        if (max_width > 0 && max_height > 0 && (image.getWidth() > max_width || image.getHeight() > max_height))
        {
            float scale = Math.min((float) max_width / image.getWidth(), (float) max_height / image.getHeight());
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true);
        }
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try
        {
            File file = new File(path);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            boolean written = image.compress(format, 90, out);
            out.close();
            return written ? path : null;
        }
        catch (Exception e)
        {
            Log.e("NeoXImagePicker", "cannot save " + path, e);
            return null;
        }
    }
}
