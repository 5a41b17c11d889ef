/*
 * Prepares a skin zip bundled in the app's assets and restyles dialog views from its unpacked
 * files. loadSkin copies the zip into a private directory and compares its digest with the one
 * saved last time. On a change it deletes the previously unpacked skin and unpacks again;
 * otherwise it signals completion at once through ListenerUtils. The decompress listener then
 * saves the digest, and applySkinAssets reads the colour text, CSS text and font. Drawables come
 * from the unpacked files by orientation when a skin is enabled, else from bundled resources.
 * loadSkin must run first, since it sets the shared context and skinDir.
 */
package netease.permission.sdk.skin2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import netease.permission.sdk.R;
import netease.permission.sdk.dialog.callback.FinishDecompressListener;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.utils.SPUtils;
import netease.permission.sdk.utils.CssConverter;
import netease.permission.sdk.utils.HashUtils;
import netease.permission.sdk.utils.FileUtils;
import netease.permission.sdk.utils.Logger;
import netease.permission.sdk.utils.ZipUtils;
import netease.permission.sdk.utils.digest.FileMd5;

public class SkinManager {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same skin state.
     */
    private static SkinManager instance = new SkinManager();

    /**
     * Root folder for unpacked skins, built in loadSkin from the files directory plus the skin_dir
     * string; stays null until a non-empty skin name has been loaded.
     */
    private static String skinDir = null;

    /**
     * Kept from the last enabled loadSkin call; the decompress listener and applySkinAssets read
     * it, so they depend on that call having run.
     */
    private Context context;

    /**
     * Font read from the unpacked skin by applySkinAssets; null when no skin font could be loaded,
     * which makes applySkinTypeface a no-op.
     */
    public Typeface typeface = null;

    /**
     * After loadSkin, this is the zip name without its ".zip" part, used as the sub-folder name
     * under skinDir; null when the skin is disabled.
     */
    private String skinName = "";

    /**
     * True only after loadSkin received a non-empty name; it gates skin drawables, skin text
     * colours and the typeface.
     */
    private boolean skinEnabled = false;

    /**
     * Digest of the copied zip; stored once the zip is fully unpacked.
     */
    private String skinMd5 = null;

    private SkinManager() {
    }

    /**
     * Registered in loadSkin before any copying, so the immediate completion call for an unchanged
     * zip reaches it. Failure reports do nothing here, so no new digest is saved.
     */
    private FinishDecompressListener decompressListener = new FinishDecompressListener() {
        @Override
        public void finish(boolean isSuccess, String pathName) {
            if (isSuccess) {
                // For an unchanged zip, skinMd5 already equals the saved value, so rewriting it is
                // harmless.
                SPUtils.putString(context, context.getString(R.string.netease_uikit_sdk__skin_md5), skinMd5);
                // Assets are parsed before finishParseResource fires, so anything notified there
                // finds the colours, CSS settings and typeface already in place.
                applySkinAssets(pathName);
                ListenerUtils.getInstance().releaseFinishDecompressListener();
                ListenerUtils.getInstance().finishParseResource();
            }
        }
    };

    /**
     * Builds a drawable for one skin slot. With a skin enabled, it decodes the file at filesDir +
     * skin_dir + skinName + the suffix string for the current orientation; otherwise it returns
     * the bundled drawable defaultId. Example: in landscape with skin "blue", the text of
     * landscapeStringId is appended after ".../blue".
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable getSkinDrawable(Context context,
                                           int
                                                   landscapeStringId,
                                           int portraitStringId, int defaultId) {
        Drawable drawable = null;
        if (SkinManager.getInstance().isSkinEnabled()) {
            Bitmap bitmap = BitmapFactory.decodeFile(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) + SkinManager.getInstance().getSkinName() + context.getString(landscapeStringId) :
                    context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir) + SkinManager.getInstance().getSkinName() + context.getString(portraitStringId));
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = context.getResources().getDrawable(defaultId);
        }
        return drawable;
    }

    public static SkinManager getInstance() {
        return instance;
    }

    private void setViewBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16 (Jelly Bean) on; earlier releases only have
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    private void setImageViewDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Returns true when the copied zip's digest differs from the saved one, and in that case also
     * clears the old unpacked skin. It sets skinMd5 either way, for the decompress listener to
     * store.
     */
    private boolean checkSkinChanged(String skinPath) {
        String oldMd5 =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__skin_md5), "");
        skinMd5 = FileMd5.getMd5Hex(new File(skinPath));
        if (oldMd5.equals(skinMd5)) {
            return false;
        }
        // The recorded path is the whole skinDir, so every change wipes all unpacked skins before
        // the new zip is unpacked. The digest is stored only once the unpacking has finished.
        clearOldSkin();
        SPUtils.putString(context, context.getString(R.string.netease_uikit_sdk__skin_path),
                skinDir);
        return true;
    }

    /**
     * Deletes whatever path the previous skin change recorded; nothing is deleted when no path has
     * been recorded.
     */
    private void clearOldSkin() {
        String oldPath =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__skin_path),
                        "");
        if (!TextUtils.isEmpty(oldPath)) {
            FileUtils.deleteFile(oldPath);
        }
    }

    /**
     * 设置分割线
     *
     * @param context 上下文
     * @param view    需要更换皮肤的view
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyLineBackground(Context context, View view) {
        Drawable drawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_line,
                R.string.netease_uikit_sdk__portrait_permission_line,
                R.drawable.netease_uikit_sdk__permission_line);
        setViewBackground(view, drawable);
    }

    @SuppressLint({"CheckResult", "UseCompatLoadingForDrawables"})
    public void applyPopupBackground(Context context, ImageView imageView) {
        Drawable drawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_popup_bg,
                R.string.netease_uikit_sdk__portrait_permission_popup_bg,
                R.drawable.netease_uikit_sdk__permission_popup_bg);
        // Glide loads the already-built Drawable and scales it with fitCenter, keeping its aspect
        // ratio inside the ImageView.
        Glide.with(context).load(drawable).fitCenter().into(imageView);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyProgressBarUnder(Context context, ImageView progressbar_under_first,
                                      ImageView progressbar_under_secondary, ImageView progressbar_under_third) {
        Drawable drawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_progressbar_under,
                R.string.netease_uikit_sdk__portrait_progressbar_under,
                R.drawable.netease_uikit_sdk__progressbar_under);
        setImageViewDrawable(progressbar_under_first, drawable);
        // Each ImageView gets its own Drawable built from the shared constant state, because one
        // Drawable instance holds a single set of bounds and a single callback view.
        setImageViewDrawable(progressbar_under_secondary, drawable.getConstantState().newDrawable());
        setImageViewDrawable(progressbar_under_third, drawable.getConstantState().newDrawable());
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void applyProgressPopupBackground(Context context, RelativeLayout relativeLayout) {
        Drawable drawable =
                SkinManager.getSkinDrawable(context,
                        R.string.netease_uikit_sdk__landscape_progressbar_popup_bg,
                        R.string.netease_uikit_sdk__portrait_progressbar_popup_bg,
                        R.drawable.netease_uikit_sdk__progressbar_popup_bg);
        setViewBackground(relativeLayout, drawable);
    }

    public void applyButton01Background(Context context, TextView button) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable resourceDrawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_01_normal,
                R.string.netease_uikit_sdk__portrait_permission_btn_01_normal,
                R.drawable.netease_uikit_sdk__permission_btn_01_normal);
        Drawable pressedDrawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_01_pressed,
                R.string.netease_uikit_sdk__portrait_permission_btn_01_pressed,
                R.drawable.netease_uikit_sdk__permission_btn_01_pressed);
        // StateListDrawable uses the first state set that matches, so pressed is added before
        // enabled. A pressed, enabled button shows the pressed image, and a disabled button
        // matches neither entry.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                resourceDrawable);
        button.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Builds the same pressed-then-enabled state list as applyButton01Background, from the btn_02
     * images.
     */
    public void applyButton02Background(Context context, TextView button) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable resourceDrawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_02_normal,
                R.string.netease_uikit_sdk__portrait_permission_btn_02_normal,
                R.drawable.netease_uikit_sdk__permission_btn_02_normal);
        Drawable pressedDrawable = SkinManager.getSkinDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_02_pressed,
                R.string.netease_uikit_sdk__portrait_permission_btn_02_pressed,
                R.drawable.netease_uikit_sdk__permission_btn_02_pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                resourceDrawable);
        button.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Reads the colour strings saved under the pe_3 and pe_4 text keys, falling back to bundled
     * string defaults. Unlike applySkinTextColors, it runs even when no skin is enabled.
     */
    public void applyPermissionTextColors(Context context, TextView name, TextView refuse) {
        String pe3Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_3),
                        context.getString(R.string.netease_uikit_sdk__pe_3));
        String pe4Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_4),
                        context.getString(R.string.netease_uikit_sdk__pe_4));
        // Color.parseColor throws on an unreadable string, and the catch ends the method, so views
        // set before the bad value keep their new colour. Example: with pe_4 valid and pe_3
        // invalid, name is recoloured and refuse is not.
        try {
            name.setTextColor(Color.parseColor(pe4Color));
            refuse.setTextColor(Color.parseColor(pe3Color));
        } catch (Exception e) {
            Logger.debug("checkPermissionTextColor失败");
        }
    }

    /**
     * Maps pe_1, pe_2 and pe_3 to allow_t, refuse_t and allow_forever_t, with the same fallbacks
     * and the same stop-at-first-bad-colour behaviour as applyPermissionTextColors.
     */
    public void applyPermissionTextColorsThree(Context context, TextView allow_t,
                                               TextView refuse_t,
                                               TextView allow_forever_t) {
        String pe1Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_1),
                        context.getString(R.string.netease_uikit_sdk__pe_1));
        String pe2Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_2),
                        context.getString(R.string.netease_uikit_sdk__pe_2));
        String pe3Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_3),
                        context.getString(R.string.netease_uikit_sdk__pe_3));
        String pe4Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_4),
                        context.getString(R.string.netease_uikit_sdk__pe_4));
        try {
            allow_t.setTextColor(Color.parseColor(pe1Color));
            refuse_t.setTextColor(Color.parseColor(pe2Color));
            allow_forever_t.setTextColor(Color.parseColor(pe3Color));
        } catch (Exception e) {
            Logger.debug("checkPermissionTextColor失败");
        }
    }

    /**
     * Applies pr_1 to pr_4 to refuse, refuse_forever, allow and allow_forever, in that order, only
     * while a skin is enabled; a bad colour stops the remaining assignments.
     */
    public void applySkinTextColors(Context context, TextView refuse,
                                    TextView refuse_forever,
                                    TextView allow, TextView allow_forever) {
        if (!skinEnabled) {
            return;
        }
        String pr1Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_1),
                        context.getString(R.string.netease_uikit_sdk__pr_1));
        String pr2Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_2),
                        context.getString(R.string.netease_uikit_sdk__pr_2));
        String pr3Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_3),
                        context.getString(R.string.netease_uikit_sdk__pr_3));
        String pr4Color =
                SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_4),
                        context.getString(R.string.netease_uikit_sdk__pr_4));
        try {
            refuse.setTextColor(Color.parseColor(pr1Color));
            refuse_forever.setTextColor(Color.parseColor(pr2Color));
            allow.setTextColor(Color.parseColor(pr3Color));
            allow_forever.setTextColor(Color.parseColor(pr4Color));
        } catch (Exception e) {
            Logger.debug("checkSkinTextColor失败");
        }
    }

    /**
     * Enables the named asset zip as the skin and starts preparing it. A null context leaves all
     * state unchanged, and an empty name disables skinning without touching context or skinDir.
     */
    public void loadSkin(Context context, String skinName) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(skinName)) {
            this.skinName = skinName;
            skinEnabled = true;
        } else {
            this.skinName = null;
            skinEnabled = false;
        }
        if (!skinEnabled) {
            return;
        }
        // context and skinDir are set before any copying, because the listener, applySkinAssets
        // and getSkinDrawable build every path from them.
        this.context = context;
        skinDir = this.context.getFilesDir() + context.getResources().getString(R.string.netease_permission_sdk__skin_dir);
        ListenerUtils.getInstance().setFinishDecompressListener(decompressListener);
        try {
            File skinFile = new File(this.skinName);
            // Example: the name "blue.zip" is copied to <private skin dir>/blue.zip; the File is
            // concatenated through its toString, which is the name as given.
            String path =
                    this.context.getDir(this.context.getString(R.string.netease_permission_sdk__skin),
                            Context.MODE_PRIVATE).getPath() + File.separator + skinFile;
            ZipUtils.copyAsset(this.context, path, this.skinName);
            // Strips the extension for use as the folder name under skinDir, so "blue.zip" becomes
            // "blue". split takes a regular expression, and index 0 is the text before the first
            // match.
            this.skinName = this.skinName.split(".zip")[0];
            if (checkSkinChanged(path)) {
                //皮肤包有变化，重新解压
                ZipUtils.unzipFiltered(path, skinDir, this.skinName, true);
            } else {
                //皮肤包未变化时不解压，直接通知完成以解析资源
                ListenerUtils.getInstance().finishDeCompress(true, this.skinName);
            }
        } catch (Exception e) {
            // Any exception from copying, hashing or unpacking is reported as a failed finish; by
            // this point skinName may already have lost its ".zip" part.
            ListenerUtils.getInstance().finishDeCompress(false, this.skinName);
            e.printStackTrace();
        }
    }

    /**
     * Sets the skin font on a TextView, or on every TextView nested anywhere under a ViewGroup,
     * walking children depth-first; other views are left alone. Does nothing until applySkinAssets
     * has loaded a font.
     */
    public void applySkinTypeface(View view) {
        if (!skinEnabled) {
            return;
        }
        if (view == null) {
            return;
        }
        if (typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) view;
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View childView = rootView.getChildAt(i);
                applySkinTypeface(childView);
            }
        }
    }

    /**
     * Loads the unpacked skin named pathName from skinDir: first the colour and CSS text files,
     * then the font. Both skinDir and context come from loadSkin, which must have run first.
     */
    public void applySkinAssets(String pathName) {
        String colorStr = FileUtils.readFile(context, skinDir, pathName + context.getResources().getString(R.string.netease_permission_sdk__skin_color_txt));
        String cssStr = FileUtils.readFile(context, skinDir, pathName + context.getResources().getString(R.string.netease_permission_sdk__skin_dialog_css));
        // createFromFile throws when the font file is missing or unreadable; the typeface is then
        // reset to null, so applySkinTypeface skips it rather than keep a font from an earlier
        // skin.
        try {
            SkinManager.getInstance().typeface =
                    Typeface.createFromFile(SkinManager.skinDir + pathName +
                            context.getResources().getString(R.string.netease_permission_sdk__skin_font));
        } catch (Exception e) {
            SkinManager.getInstance().typeface = null;
        }
        CssConverter.convertCss(context, cssStr);
        HashUtils.parseHashes(context, colorStr);
    }

    public String getSkinName() {
        return skinName;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }
}
