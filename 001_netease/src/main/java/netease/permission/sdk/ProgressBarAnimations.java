/*
 * Builds looping eight-frame progress-bar animations and puts them on an ImageView. The "middle"
 * and "on" builders ask SkinManager whether a skin is enabled. If it is, each frame is decoded
 * from a PNG under the app's files directory, in a folder chosen by the skin name and the current
 * screen orientation. If it is not, the frames come from bundled drawable resources. Each public
 * builder fills an AnimationDrawable in frame order and passes it to startAnimation, which turns
 * on looping, sets it as the view's image and starts it. The round builders skip the skin check
 * and always use bundled drawables.
 */
package netease.permission.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import netease.permission.sdk.skin2.SkinManager;

/**
 * Stateless holder of static builders. Nothing is cached between calls, so every call decodes or
 * loads all eight frames again and replaces whatever drawable the ImageView held before.
 */
public class ProgressBarAnimations {

    /**
     * Builds the "middle" animation with a fixed 100 ms per frame, so one cycle lasts 8 × 100 =
     * 800 ms before it repeats. The skin flag is read once, at build time, so switching the skin
     * later does not change an animation that is already built; callers must build again to pick
     * it up. Returns the drawable that is running on the view, which callers can keep in order to
     * stop it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static AnimationDrawable createMiddleAnimation(Context context, ImageView imageView) {
        // Frames play in the order they are added, so the order of the addFrame calls below is the
        // visual order of the animation.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // In the skin branch all eight bitmaps come from files on disk. The other branch never
        // touches the file system, and the two sources are never mixed within one animation.
        if (SkinManager.getInstance().isSkinEnabled()) {
            // Wrapping the bitmap with the context's resources lets BitmapDrawable take its target
            // density from that context's display metrics. If the skin file is absent or is not a
            // decodable image, decodeFile returns null, and that null bitmap is what gets wrapped
            // here.
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame1(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame2(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame3(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame4(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame5(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame6(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame7(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame8(context)), 100);
        } else {
            // Loads the bundled frames through the view's resources rather than the context's. The
            // SuppressLint above silences the lint hint about this direct getDrawable call.
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle01), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle02), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle03), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle04), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle05), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle06), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle07), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle08), 100);
        }
        // Passes the filled drawable to startAnimation. The result is whatever startAnimation
        // returns, which is not necessarily this local reference.
        return startAnimation(imageView, animationDrawable);
    }

    /**
     * Resolves and decodes frame 01 of the "middle" set for the active skin. The path is the files
     * directory, then the skin_dir string resource, then the skin name, then a fixed tail under
     * img/<orientation>/drawable-xxhdpi/progressbar_middle.
     */
    private static Bitmap loadMiddleFrame1(Context context) {
        String file;
        // Only ORIENTATION_LANDSCAPE selects the landscape folder. Portrait and every other
        // orientation value, including undefined, fall through to the portrait folder. Orientation
        // is read on each call, so frames built after a rotation come from the other folder.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // String concatenation inserts no separator between the files directory and the
            // skin_dir string, or between that string and the skin name. Any slashes must
            // therefore come from those values; the fixed tail supplies its own leading slash.
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle01.png";
        } else {
            // Same prefix as the landscape path; only the "portrait" segment differs, so both
            // orientation trees must use the same file names.
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle01.png";
        }
        // Decodes synchronously on the calling thread with no sampling options, so the bitmap
        // keeps the file's full pixel size.
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 02 loader. Its path logic matches frame 01 except for the "02" in the file name.
     */
    private static Bitmap loadMiddleFrame2(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle02.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle02.png";
        }
        // Returns null instead of throwing when the file cannot be read, so a missing frame causes
        // no error at build time.
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 03. Like every loader, it looks up the skin name through SkinManager.getInstance()
     * again instead of receiving it as a parameter, so one build makes eight such lookups.
     */
    private static Bitmap loadMiddleFrame3(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle03.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle03.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 04. Each loader rebuilds the full path from scratch, so a change to the folder layout
     * has to be made in every middle and on loader.
     */
    private static Bitmap loadMiddleFrame4(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle04.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle04.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 05. The context must be non-null, because this loader reads both its resources and its
     * files directory.
     */
    private static Bitmap loadMiddleFrame5(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle05.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle05.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 06 of the middle set, resolved under progressbar_middle like frames 01 to 05.
     */
    private static Bitmap loadMiddleFrame6(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle06.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle06.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 07. The landscape and portrait choice is made per frame, not once per build.
     */
    private static Bitmap loadMiddleFrame7(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle07.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle07.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 08, the last frame of the middle cycle. Because the animation loops, playback returns
     * to frame 01 after this one.
     */
    private static Bitmap loadMiddleFrame8(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle08.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_middle/netease_uikit_sdk__progressbar_middle08.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * 创建并启动 progressbar_on 帧动画
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static AnimationDrawable createOnAnimation(Context context, ImageView imageView) {
        // The "on" builder follows the middle builder step by step, with the same 100 ms per frame
        // and 800 ms cycle, but draws from the progressbar_on images.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // As in the middle builder, this single check picks disk files or bundled drawables for
        // all eight frames together.
        if (SkinManager.getInstance().isSkinEnabled()) {
            // Each "on" loader returns a bitmap or null, and the BitmapDrawable takes its size
            // from that bitmap.
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame1(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame2(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame3(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame4(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame5(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame6(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame7(context)), 100);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame8(context)), 100);
        } else {
            // Bundled fallback frames on01 to on08, each shown for 100 ms.
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on01), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on02), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on03), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on04), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on05), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on06), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on07), 100);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on08), 100);
        }
        // Returns the drawable that startAnimation reports as running on the view.
        return startAnimation(imageView, animationDrawable);
    }

    /**
     * Frame 01 of the "on" set. It uses the same path scheme as the middle loaders, but under the
     * progressbar_on folder and file prefix.
     */
    private static Bitmap loadOnFrame1(Context context) {
        String file;
        // Orientation is checked the same way as in the middle loaders, so anything other than
        // landscape reads from the portrait tree.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on01.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on01.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 02 of the "on" set; only the "02" index in the file name differs from frame 01.
     */
    private static Bitmap loadOnFrame2(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on02.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on02.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 03 of the "on" set; it decodes on the caller's thread like the others.
     */
    private static Bitmap loadOnFrame3(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on03.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on03.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 04 of the "on" set.
     */
    private static Bitmap loadOnFrame4(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on04.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on04.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 05 of the "on" set; it yields null if the skin folder lacks this file.
     */
    private static Bitmap loadOnFrame5(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on05.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on05.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 06 of the "on" set.
     */
    private static Bitmap loadOnFrame6(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on06.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on06.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 07 of the "on" set.
     */
    private static Bitmap loadOnFrame7(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on07.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on07.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Frame 08, the last of the "on" cycle, before playback wraps back to frame 01.
     */
    private static Bitmap loadOnFrame8(Context context) {
        String file;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/landscape/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on08.png";
        } else {
            file = context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) +
                    SkinManager.getInstance().getSkinName() + "/img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on08.png";
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Middle builder that takes frame durations in milliseconds from interval: interval[0] for
     * frame 01 through interval[7] for frame 08. The array needs at least eight entries, or an
     * ArrayIndexOutOfBoundsException is thrown partway through the build; entries past index 7 are
     * ignored, and a null array throws NullPointerException. For example,
     * {100,100,100,100,100,100,100,300} gives a 1000 ms cycle that holds the last frame longest.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static AnimationDrawable createMiddleAnimation(Context context,ImageView imageView,int[] interval) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        if (SkinManager.getInstance().isSkinEnabled()) {
            // Durations go to addFrame unchanged, with no clamping, so zero or negative values are
            // passed through as given.
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame1(context)),interval[0]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame2(context)), interval[1]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame3(context)),interval[2]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame4(context)),interval[3]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame5(context)),interval[4]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame6(context)),interval[5]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame7(context)),interval[6]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadMiddleFrame8(context)),interval[7]);
        } else {
            // Uses the same bundled drawables as the fixed-timing middle builder, paired index by
            // index with interval.
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle01),interval[0]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle02),interval[1]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle03),interval[2]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle04),interval[3]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle05),interval[4]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle06),interval[5]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle07),interval[6]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_middle08),interval[7]);
        }
        // Starts the animation and returns it, the same way the fixed-timing builder does.
        return startAnimation(imageView, animationDrawable);
    }

    /**
     * "On" builder with per-frame durations. The same length and null rules for interval apply as
     * in the middle variant, and the skin decision is again made once, at build time.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static AnimationDrawable createOnAnimation(Context context,ImageView imageView,int[] interval) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        if (SkinManager.getInstance().isSkinEnabled()) {
            // Skin frames are paired with interval in order, so interval[0] times on01 and
            // interval[7] times on08.
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame1(context)),interval[0]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame2(context)), interval[1]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame3(context)),interval[2]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame4(context)),interval[3]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame5(context)),interval[4]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame6(context)),interval[5]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame7(context)),interval[6]);
            animationDrawable.addFrame(new BitmapDrawable(context.getResources(), loadOnFrame8(context)),interval[7]);
        } else {
            // In the bundled fallback, the durations come from interval rather than the fixed 100
            // ms.
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on01),interval[0]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on02),interval[1]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on03),interval[2]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on04),interval[3]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on05),interval[4]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on06),interval[5]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on07),interval[6]);
            animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_on08),interval[7]);
        }
        return startAnimation(imageView, animationDrawable);
    }
    /**
     * 创建并启动圆形 progressbar_round_middle 帧动画
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void createRoundMiddleAnimation(ImageView imageView) {
        // Neither round builder consults SkinManager or orientation; frames always come from the
        // bundled round_middle drawables, 100 ms each, for an 800 ms loop.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle01), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle02), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle03), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle04), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle05), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle06), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle07), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_middle08), 100);
        // The drawable returned by startAnimation is discarded here, so the only handle for
        // stopping it later is the ImageView's current drawable.
        startAnimation(imageView, animationDrawable);
    }

    /**
     * 创建并启动圆形 progressbar_round_on 帧动画
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void createRoundOnAnimation(ImageView imageView) {
        // Round "on" frames, fixed at 100 ms each, built from bundled drawables only.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on01), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on02), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on03), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on04), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on05), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on06), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on07), 100);
        animationDrawable.addFrame(imageView.getResources().getDrawable(R.drawable.netease_uikit_sdk__progressbar_round_on08), 100);
        // The animation is started, but its handle is not returned, as in the round middle
        // builder.
        startAnimation(imageView, animationDrawable);
    }

    /**
     * Final step shared by every builder: makes the animation loop, shows it in the view and
     * starts it. It touches a View, so it has to run on the UI thread.
     */
    private static AnimationDrawable startAnimation(ImageView imageView, AnimationDrawable animationDrawable) {
        // Setting false makes the frame sequence repeat until stop() is called, instead of halting
        // on the last frame.
        animationDrawable.setOneShot(false);
        // Replaces the view's current drawable. An animation previously set there is no longer
        // shown, but it is not stopped here.
        imageView.setImageDrawable(animationDrawable);
        // Reads the drawable back from the view, so the object that is started and returned is the
        // one the view actually holds.
        Drawable drawable = imageView.getDrawable();
        // When the view holds an AnimationDrawable, that object is started and returned.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) drawable;
            ad.start();
            return ad;
        } else {
            // Otherwise the local drawable is started and returned directly.
            animationDrawable.start();
            return animationDrawable;
        }
    }
}
