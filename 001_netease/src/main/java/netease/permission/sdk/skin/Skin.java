/*
 * Applies a skin package and an optional custom app icon to the SDK's dialogs through one
 * process-wide Skin object. initSkin copies a zip from assets into a private directory and
 * compares its MD5 with the stored one. It unzips only when the hash changed; otherwise it reports
 * success at once, and the success callback stores the hash and runs parseResources, which loads
 * the font, CSS and colour text. The check and set methods then style views: colours come from
 * SPUtils with resource defaults, and images come from getDrawable, which picks a landscape or
 * portrait file from the unzipped skin, or a bundled drawable when no skin is set. initSkin must
 * run before parseResources, since it sets the context and unzip path that parsing reads.
 */
package netease.permission.sdk.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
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
import netease.permission.sdk.utils.CssConverter;
import netease.permission.sdk.utils.FileUtils;
import netease.permission.sdk.utils.HashUtils;
import netease.permission.sdk.utils.Logger;
import netease.permission.sdk.utils.SPUtils;
import netease.permission.sdk.utils.ZipUtils;
import netease.permission.sdk.utils.encrypt.MD5Utils;

public class Skin {

    public String TAG = Skin.class.getSimpleName();

    /**
     * Eager singleton built when the class loads; every caller shares this one object's state.
     */
    private static Skin instance = new Skin();
    /**
     * 全局字体
     */
    public Typeface typeface = null;
    /**
     * Files dir plus the skin_dir resource string, set by initSkin; the skin name and file names
     * are appended to it directly, so the resource string must supply any separators.
     */
    private static String mUnzipFilePath = null;
    /**
     * Set only by an init call with a non-empty name; the decompress callback, parseResources and
     * isNeedToUnzipFile all depend on it.
     */
    private Context mContext;
    /**
     * Holds the zip name, such as "skin_default.zip", until initSkin trims it to "skin_default";
     * getDrawable builds file paths from the trimmed value.
     */
    private String mSkinName = "";
    /**
     * APP图标路径缓存
     */
    private static String mAppIconPath = "";
    /**
     * Asset name of the icon, also used as its file name directly under the files dir, where
     * getAppIcon decodes it.
     */
    private String mIconPicName = "";
    /**
     * Gates getDrawable, the four-colour text check and the font check; when false, those fall
     * back to bundled resources or do nothing.
     */
    private boolean mHasSkin = false;
    private boolean mHasIcon = false;
    /**
     * getDefaultIcon handles 0, 1 and 2; any other value makes it return null.
     */
    private int mIconType = 0;
    /**
     * MD5 of the copied skin zip, stored once the zip is fully unzipped
     */
    private String mSkinMD5 = null;

    /**
     * Private so getInstance is the only way to reach the object.
     */
    private Skin() {
    }

    /**
     * 获取实例
     */
    public static Skin getInstance() {
        return instance;
    }

    /**
     * 获取皮肤名字
     *
     * @return 皮肤包的名称。如：skin_default.zip
     */
    public String getSkinName() {
        return mSkinName;
    }

    /**
     * 获取App Icon名字
     */
    public String getIconPicName() {
        return mIconPicName;
    }

    /**
     * 初始化皮肤包数据
     *
     * @param skinDir 皮肤包名称。如：skin_default.zip
     */
    public void initSkin(Context context, String skinDir) {
        // A null context leaves all skin state as it was.
        if (context == null) {
            return;
        }
        // An empty or null name clears the skin state, so later drawable lookups use the bundled
        // defaults.
        if(!TextUtils.isEmpty(skinDir)){
            mSkinName = skinDir;
            mHasSkin = true;
        }else{
            mSkinName = null;
            mHasSkin = false;
        }
        if(!mHasSkin){ return;}
        this.mContext = context;
        mUnzipFilePath = mContext.getFilesDir() + context
                .getResources().getString(R.string.netease_permission_sdk__skin_dir);
        //注册解压完成监听
        ListenerUtils.getInstance().setFinishDecompressListener(mFinishDecompressListener);
        //解析皮肤包信息
        try {
            // The zip name becomes the last path part, so "skin_default.zip" is copied to
            // "<private skin dir>/skin_default.zip" before it is hashed.
            File skinZipFile = new File(mSkinName);
            String destSkinFilePath = mContext.getDir(mContext.getString(R.string.netease_permission_sdk__skin), Context.MODE_PRIVATE)
                    .getPath() + File.separator + skinZipFile;
            //从asset文件夹复制皮肤包到相应目录
            ZipUtils.copyAsset(mContext, destSkinFilePath, mSkinName);
            //获取皮肤包名字。如"skin_default.zip" --> "skin_default"
            mSkinName = mSkinName.split(".zip")[0];
            //判断是否需要解压皮肤包
            if (isNeedToUnzipFile(destSkinFilePath)) {
                //解压皮肤包
                ZipUtils.unzipFiltered(destSkinFilePath, mUnzipFilePath,
                        mSkinName, true);
            } else {
                // An unchanged hash means the earlier unzip is still on disk, so success is
                // reported right away and the existing files get parsed again.
                ListenerUtils.getInstance().finishDeCompress(true, mSkinName);
            }
        } catch (Exception e) {
            //解压失败后的默认回调
            ListenerUtils.getInstance().finishDeCompress(false, mSkinName);
            // Any failure while copying, hashing or unzipping is reported as failure; the callback
            // ignores failure, so no hash is saved and the next start tries again.
            e.printStackTrace();
        }
    }

    /**
     * 初始化App Icon数据
     *
     * @param iconPicName App Icon名称
     */
    public void initAppIcon(Context context, String iconPicName) {
        // Copies the named icon from assets into the files dir, where getAppIcon reads it; a null
        // context changes nothing.
        if (context == null) {
            return;
        }
        // An empty name clears the icon state and stops before any copy.
        if(!TextUtils.isEmpty(iconPicName)){
            mIconPicName = iconPicName;
            mHasIcon = true;
            Log.e(TAG,"iconPicName:"+iconPicName);
        }else{
            mIconPicName = null;
            mHasIcon = false;
            Log.e(TAG,"iconPicName == null ");
        }
        if(!mHasIcon){ return;}
        this.mContext = context;
        mAppIconPath = mContext.getFilesDir() + context.
                getResources().getString(R.string.netease_permission_sdk__icon_dir);
        //解析App Icon信息
        try {
            File appIconFile = new File(mIconPicName);
            // The files dir root, not the icon dir, is the target, and it matches the path
            // getAppIcon builds.
            String destIconFilePath = mContext.getFilesDir() + File.separator + appIconFile;
            Log.e(TAG,"initAppIcon destIconFilePath:"+destIconFilePath);
            //从asset文件夹复制App Icon到files目录
            ZipUtils.copyAsset(mContext, destIconFilePath, mIconPicName);
        } catch (Exception e) {
            // A failed copy is only logged, so getAppIcon later returns null and getDefaultIcon
            // falls back.
            Log.e(TAG,"initAppIcon error:"+e);
            e.printStackTrace();
        }

    }

    /**
     * 设置App Icon类型信息
     *
     * @param iconType
     */
    public void initAppIconType(int iconType) {
        // Stored as given with no range check; it is read only by getDefaultIcon.
        mIconType = iconType;
    }

    /**
     * 解压皮肤包完成回调接口
     */
    private FinishDecompressListener mFinishDecompressListener = new FinishDecompressListener() {
        // On success it saves the hash that isNeedToUnzipFile computed, parses the unzipped files,
        // detaches itself and signals that parsing finished; on failure it does nothing, leaving
        // the old hash stored.
        @Override
        public void finish(boolean isSuccess, String skinDir) {
            if (isSuccess) {
                //解压完成后写入当前使用的皮肤包MD5
                SPUtils.putString(mContext, mContext.getString(R.string.netease_uikit_sdk__skin_md5), mSkinMD5);
                //解析资源文件
                parseResources(skinDir);
                ListenerUtils.getInstance().releaseFinishDecompressListener();
                ListenerUtils.getInstance().finishParseResource();
            }
        }
    };

    /**
     * 根据屏幕方向获取drawable
     *
     * @param context               上下文
     * @param landscapeFileResource 横屏文件资源名
     * @param portraitFileResource  竖屏文件资源名
     * @param defaultDrawable       默认drawable
     * @return drawable
     */
    public static Drawable getDrawable(Context context, int landscapeFileResource, int portraitFileResource,
                                       int defaultDrawable) {
        // The file path is files dir + skin_dir + skin name + the orientation's file string, for
        // example skin_dir + "skin_default" + the landscape name in landscape mode.
        Drawable drawable;
        if (getInstance().isHasSkin()) {
            Bitmap bitmap;
            //通过判断横屏还是竖屏赋值
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bitmap = BitmapFactory.decodeFile(context.getFilesDir() + context
                        .getResources().getString(R.string.netease_permission_sdk__skin_dir) + getInstance().getSkinName() + context
                        .getString(landscapeFileResource));
            } else {
                bitmap = BitmapFactory.decodeFile(context.getFilesDir() + context
                        .getResources().getString(R.string.netease_permission_sdk__skin_dir) + getInstance().getSkinName() + context
                        .getString(portraitFileResource));
            }
            // If the file is missing, decodeFile gives null and this wraps it anyway, so the view
            // gets an empty drawable rather than the bundled default.
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            // Without a skin, the bundled drawable is used whatever the orientation.
            drawable = context.getResources().getDrawable(defaultDrawable);
        }

        return drawable;
    }


    /**
     * 检查设置字体皮肤
     * 4种颜色
     *
     * @param context
     * @param titleView    标题
     * @param messageView  内容
     * @param leftPercent  进度百分比
     * @param rightPercent 文件进度
     */
    public void checkSkinTextColor(Context context,
                                   TextView titleView, TextView messageView, TextView leftPercent, TextView rightPercent) {
        // Only this four-colour variant is gated by the skin flag; the other colour methods apply
        // stored or default colours even with no skin.
        if (!mHasSkin) {
            return;
        }
        // Each colour is read from SPUtils under a key named by one string resource, falling back
        // to a colour string from a second resource.
        String netease_permission_sdk__pr_1 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_1),
                context.getString(R.string.netease_uikit_sdk__pr_1));
        String netease_permission_sdk__pr_2 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_2),
                context.getString(R.string.netease_uikit_sdk__pr_2));
        String netease_permission_sdk__pr_3 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_3),
                context.getString(R.string.netease_uikit_sdk__pr_3));
        String netease_permission_sdk__pr_4 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pr_4),
                context.getString(R.string.netease_uikit_sdk__pr_4));
        // One try covers all four views, so an unparseable colour stops the ones after it while
        // the earlier views keep their new colour.
        try {
            titleView.setTextColor(Color.parseColor(netease_permission_sdk__pr_1));
            messageView.setTextColor(Color.parseColor(netease_permission_sdk__pr_2));
            leftPercent.setTextColor(Color.parseColor(netease_permission_sdk__pr_3));
            rightPercent.setTextColor(Color.parseColor(netease_permission_sdk__pr_4));
        } catch (Exception e) {
            Logger.debug("checkSkinTextColor失败");
        }
    }

    /**
     * 检查设置字体皮肤
     * 2种颜色
     *
     * @param context
     * @param tv1
     * @param tv2
     */
    public void checkPermissionTextColor(Context context, TextView tv1, TextView tv2) {
        String netease_permission_sdk__pe_3 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_3),
                context.getString(R.string.netease_uikit_sdk__pe_3));
        String netease_permission_sdk__pe_4 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_4),
                context.getString(R.string.netease_uikit_sdk__pe_4));
        try {
            // The fourth stored colour goes to the first view and the third to the second.
            tv1.setTextColor(Color.parseColor(netease_permission_sdk__pe_4));
            tv2.setTextColor(Color.parseColor(netease_permission_sdk__pe_3));
        } catch (Exception e) {
            Logger.debug("checkPermissionTextColor失败");
        }
    }

    /**
     * 解析权限弹框 积极按钮背景图
     *
     * @param context
     * @param tvPositive 积极按钮
     */
    public void checkPositiveBtnBG(Context context, TextView tvPositive) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        //按键正常状态
        Drawable normalDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_02_normal,
                R.string.netease_uikit_sdk__portrait_permission_btn_02_normal,
                R.drawable.netease_uikit_sdk__permission_btn_02_normal);

        //按键处于按下的状态
        Drawable pressDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_02_pressed,
                R.string.netease_uikit_sdk__portrait_permission_btn_02_pressed,
                R.drawable.netease_uikit_sdk__permission_btn_02_pressed);

        // StateListDrawable uses the first state that matches, so pressed must come before
        // enabled; reversed, an enabled button would never show the pressed image.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The pressed and normal images come from the skin when one is set and otherwise from the
        // bundled drawables.
        tvPositive.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 解析权限弹框 消极按钮背景图
     *
     * @param context
     * @param tvNegative 消极按钮
     */
    public void checkNegativeBtnBG(Context context, TextView tvNegative) {
        // Same layout as the positive button, using the btn_01 images instead of btn_02.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //按键正常状态
        Drawable normalDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_01_normal,
                R.string.netease_uikit_sdk__portrait_permission_btn_01_normal,
                R.drawable.netease_uikit_sdk__permission_btn_01_normal);

        //按键处于按下的状态
        Drawable pressDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_01_pressed,
                R.string.netease_uikit_sdk__portrait_permission_btn_01_pressed,
                R.drawable.netease_uikit_sdk__permission_btn_01_pressed);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        tvNegative.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 检查设置权限对话框字体颜色
     *
     * @param context
     * @param tvTitle1       对话框标题字
     * @param tvContentText1 内容文字
     * @param tvPositive1    按钮文字
     */
    public void checkPermissionTextColor(Context context, TextView tvTitle1, TextView tvContentText1,
                                         TextView tvPositive1) {
        // The three colours are set in one try, so a bad value stops the views after it.
        String netease_uikit_sdk_pe_1 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_1),
                context.getString(R.string.netease_uikit_sdk__pe_1));
        String netease_uikit_sdk_pe_2 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_2),
                context.getString(R.string.netease_uikit_sdk__pe_2));
        String netease_uikit_sdk_pe_3 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_3),
                context.getString(R.string.netease_uikit_sdk__pe_3));
        String netease_uikit_sdk_pe_4 = SPUtils.getString(context, context.getString(R.string.netease_uikit_sdk__text_pe_4),
                context.getString(R.string.netease_uikit_sdk__pe_4));
        try {
            tvTitle1.setTextColor(Color.parseColor(netease_uikit_sdk_pe_1));
            tvContentText1.setTextColor(Color.parseColor(netease_uikit_sdk_pe_2));
            tvPositive1.setTextColor(Color.parseColor(netease_uikit_sdk_pe_3));

        } catch (Exception e) {
            Logger.debug("checkPermissionTextColor失败");
        }
    }

    /**
     * 解析权限弹框 分割线
     *
     * @param context
     * @param line
     */
    public void setDividedLineSrc(Context context, View line) {
        Drawable lineDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_line,
                R.string.netease_uikit_sdk__portrait_permission_line,
                R.drawable.netease_uikit_sdk__permission_line);
        // The View overload is chosen here because line has the static type View.
        setBackGround(line, lineDrawable);
    }

    /**
     * Java picks the overload by the argument's static type; a TextView argument lands here and
     * its background is set.
     */
    private void setBackGround(TextView view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * The newer setBackground is used on Jelly Bean and later, with the older setter below it.
     */
    private void setBackGround(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * An ImageView argument gets its image content replaced, not its background.
     */
    private void setBackGround(ImageView imageView, Drawable background) {
        imageView.setImageDrawable(background);
    }

    /**
     * 消极按钮背景(按下时) 背景图
     *
     * @param context
     * @param tvNegative
     */
    public void setNegativePressBtn(Context context, TextView tvNegative) {
        // Sets only the pressed image as a plain background, with no state list.
        Drawable negativePressBtnDrawable = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_btn_01_pressed,
                R.string.netease_uikit_sdk__portrait_permission_btn_01_pressed,
                R.drawable.netease_uikit_sdk__permission_btn_01_pressed);
        setBackGround(tvNegative, negativePressBtnDrawable);
    }

    /**
     * 设置弹框背景图
     *
     * @param context
     * @param rootLayout 根布局
     */
    public void checkSkinImageBackground(Context context, RelativeLayout rootLayout) {
        // The dialog root gets the progress popup background through the View overload.
        Drawable drawablePopup = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_progressbar_popup_bg,
                R.string.netease_uikit_sdk__portrait_progressbar_popup_bg,
                R.drawable.netease_uikit_sdk__progressbar_popup_bg);
        setBackGround(rootLayout, drawablePopup);
    }

    /**
     * 设置底图，只作用于左边的ImageView
     *
     * @param context
     * @param leftImageView   左边图片
     * @param mediumImageView 中间图片
     * @param rightImageView  右边图片
     */
    public void checkSkinImageSrc(Context context, ImageView leftImageView,
                                  ImageView mediumImageView, ImageView rightImageView) {
        // Only the left ImageView gets the image; the middle and right ones are not touched.
        Drawable drawableUnderBG = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_progressbar_under,
                R.string.netease_uikit_sdk__portrait_progressbar_under,
                R.drawable.netease_uikit_sdk__progressbar_under);
        setBackGround(leftImageView, drawableUnderBG);
    }

    /**
     * 权限对话框皮肤
     * 设置背景图
     *
     * @param context
     * @param customView 权限布局
     */
    public void checkPermissionSkinImageBackground(Context context, ImageView customView) {
        Drawable drawablePopup = getDrawable(context,
                R.string.netease_uikit_sdk__landscape_permission_popup_bg,
                R.string.netease_uikit_sdk__portrait_permission_popup_bg,
                R.drawable.netease_uikit_sdk__permission_popup_bg);
        // Glide loads the chosen drawable into the view scaled with fitCenter.
        Glide.with(context).load(drawablePopup).fitCenter().into(customView);
    }

    /**
     * 检查设置字体皮肤
     *
     * @param mRoot
     */
    public void checkSkinFont(View mRoot) {
        // Walks the view tree depth-first and sets the font on every TextView, which includes its
        // subclasses such as Button.
        if (!mHasSkin) {
            return;
        }

        // The typeface stays null until parseResources loads a font file, so an unparsed or
        // fontless skin changes nothing.
        if (mRoot == null || typeface == null) {
            return;
        }

        if (mRoot instanceof TextView) {
            TextView textView = (TextView) mRoot;
            textView.setTypeface(typeface);
        } else if (mRoot instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mRoot;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkSkinFont(group.getChildAt(i));
            }
        }
    }

    /**
     * 设置皮肤包名称
     *
     * @param zipName 皮肤包名称 如：skin_default.zip
     */
    public void setSkinName(String zipName) {
        // Replaces the name that getDrawable builds paths from, without touching the skin flag.
        mSkinName = zipName;
    }

    /**
     * 判断是否有皮肤
     *
     * @return 是否有皮肤
     */
    public boolean isHasSkin() {
        return mHasSkin;
    }

    /**
     * 解析对话框中资源文件
     *
     * @param skinDir 皮肤包名字。如：skin_default
     */
    public void parseResources(String skinDir) {
        // Needs mContext and mUnzipFilePath from initSkin; each file path is the unzip dir +
        // skinDir + a file-name resource string.
        String colorJsonStr = FileUtils.readFile(mContext, mUnzipFilePath, skinDir + mContext.getResources()
                .getString(R.string.netease_permission_sdk__skin_color_txt));
        String cssJsonStr = FileUtils.readFile(mContext, mUnzipFilePath, skinDir + mContext.getResources()
                .getString(R.string.netease_permission_sdk__skin_dialog_css));
        //自定义字体
        try {
            // Typeface.createFromFile throws when the file is missing or unreadable, and the catch
            // then clears the font so checkSkinFont does nothing.
            String fontPath = mUnzipFilePath + skinDir + mContext.getResources().
                    getString(R.string.netease_permission_sdk__skin_font);
            Skin.getInstance().typeface = Typeface.createFromFile(fontPath);
        } catch (Exception e) {
            Skin.getInstance().typeface = null;
        }
        //解析css文件
        CssConverter.convertCss(mContext, cssJsonStr);
        //解析colors.txt
        HashUtils.parseHashes(mContext, colorJsonStr);
    }

    /**
     * 是否需要解压文件
     *
     * @param zipFilePath 皮肤包路径
     * @return 是否需要解压文件
     */
    private boolean isNeedToUnzipFile(String zipFilePath) {
        // The computed hash is kept in mSkinMD5 so the success callback can store it after the
        // unzip.
        String oldMD5 = SPUtils.getString(mContext, mContext.getString(R.string.netease_uikit_sdk__skin_md5), "");
        File file = new File(zipFilePath);
        mSkinMD5 = MD5Utils.getFileMD5ToHexString(file);
        // A match means the copied zip is the same as the one last unzipped, so the files on disk
        // are reused.
        if (oldMD5.equals(mSkinMD5)) {
            return false;
        }
        // This must run before the new path is written below, since it reads the previously stored
        // path to find what to delete. The MD5 is written only once the unzip has finished, so an
        // unzip that fails or stops is done anew at the next start.
        deleteUselessSkin();
        SPUtils.putString(mContext, mContext.getString(R.string.netease_uikit_sdk__skin_path), mUnzipFilePath);
        return true;
    }

    /**
     * 清除无用的皮肤包.
     * 如果MD5变化了，那么说明文件发生了变化，删除旧数据
     */
    private void deleteUselessSkin() {
        // Deletes everything under the last stored unzip directory; if no path was stored, nothing
        // is deleted.
        String oldSkinPath = SPUtils.getString(mContext, mContext.getString(R.string.netease_uikit_sdk__skin_path), "");
        if (!TextUtils.isEmpty(oldSkinPath)) {
            FileUtils.deleteAllInDir(oldSkinPath);
        }
    }

    /**
     * 获取APP icon
     *
     * @return APP图标
     */
    public Drawable getAppIcon(Context context) {
        // Reads the file that initAppIcon copied; a missing file decodes to null, and null is
        // returned so the caller can fall back.
        Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + getInstance().getIconPicName());
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * 获取默认Icon
     *
     * @param context
     * @return default icon
     */
    public Drawable getDefaultIcon(Context context) {
        // Type 0 uses the installed app icon; if that lookup throws, the method falls through and
        // returns null.
        if (mIconType == 0) {
            try {
                return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mIconType == 1) {
            // Type 1 prefers the copied custom icon, then the installed app icon, then the bundled
            // default image.
            Drawable icon = getInstance().getAppIcon(context);
            if (icon == null) {
                icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
                if (icon == null) {
                    return context.getResources().getDrawable(R.drawable.netease_uikit_sdk__ic_img_default);
                }
            }
            return icon;
        } else if (mIconType == 2) {
            // Type 2 always uses the bundled default image.
            return context.getResources().getDrawable(R.drawable.netease_uikit_sdk__ic_img_default);
        }
        return null;
    }

}
