/*
 * A progress dialog that shows an icon, a title, a message and a bar whose filled part and cursor
 * follow a percentage, with a percent label and an optional file counter. Callers pass data
 * through init(ProgressData) before the dialog is first shown, because onCreate reads those fields
 * once to fill the views and start the frame animations. The update methods post every view change
 * through View.post, so the changes run on the UI thread. Reaching 100 stops the animations.
 * dismiss sends a broadcast and clears the listeners kept in the ListenerUtils singleton. Error
 * prompts open as a separate one-button dialog held in a single field.
 */
package netease.permission.sdk.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

import netease.permission.sdk.AnimationUtils;
import netease.permission.sdk.ProgressData;
import netease.permission.sdk.ProgressbarApi;
import netease.permission.sdk.R;
import netease.permission.sdk.UIUtils;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.dialog.callback.ToGameListener;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.skin.Skin;
import netease.permission.sdk.utils.Logger;

/**
 *    ICON, TITLE, CONTENT, PROGRESS
 */
public class IconProgressDialog extends Dialog implements ProgressbarApi {

    /**
     * Minimum length for a custom frame-duration array; the two duration setters silently ignore
     * shorter arrays.
     */
    int FRAME_LENGTH = 8;
    // PERCENT
    int HUNDRED = 100;

    /**
     * Tag passed to Logger by both update methods.
     */
    String TAG = IconProgressDialog.class.getSimpleName();

    private RelativeLayout rootView;

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    // one progress bar
    private FrameLayout secondProgress;
    /**
     * Track image whose measured width stands for 100%; both the fill width and the cursor offset
     * are fractions of it.
     */
    private ImageView pbBG;
    /**
     * Target of the bar frame animation started in doAnimate.
     */
    private ImageView pbMiddle;
    /**
     * Cursor image that moves along the track by changing its leftMargin.
     */
    private ImageView pbIcon;
    private TextView leftPercent;
    /**
     * File counter such as "3/4"; only the three-argument update shows it, and the one-argument
     * update hides it.
     */
    private TextView rightPercent;

    /**
     * These three are read only in initView during onCreate, so setting them after the first show
     * does not change the views.
     */
    private String title;
    private String message;
    private String icon;

    // extra
    private int totalNum;

    /**
     * Kept so that progress of 100 or more can stop the animations AnimationUtils started.
     */
    private AnimationDrawable pbDrawable;
    private AnimationDrawable pbIconDrawable;

    /**
     * Null means doAnimate uses the default frame timings.
     */
    private int[] mDurationsPBAnimation = null;
    private int[] mDurationsPBIconAnimation = null;

    /**
     * Checked on every back press; onCreate turns off the framework's own cancel, so this flag is
     * the only way back can close the dialog.
     */
    private boolean isCancelable = false;

    /**
     * Only the most recent error dialog is kept here, so it is the only one
     * dismissUIOneBtnPermissionDialog can close.
     */
    private UIOneBtnPermissionDialog dialog;


    public IconProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public IconProgressDialog(Context context) {
        super(context);
    }

    public IconProgressDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Exceptions in the setup steps are turned into a string for ListenerUtils.onException and not
     * rethrown, which can leave view fields null for later calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Has to come before setContentView, because Android rejects window features requested
            // after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A transparent window background lets the layout's own background, which the skin may
            // replace, define the visible shape.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.netease_uikit_sdk__icon_progress);
            init();
            setCancelable(false);
        } catch (Exception e) {
            ListenerUtils.getInstance().onException(e.toString());
        }
    }

    /**
     * super is not called, so back does nothing unless setDialogCancelable(true) was called; when
     * it closes the dialog it goes through the dismiss override.
     */
    @Override
    public void onBackPressed() {
        if (isCancelable) {
            dismiss();
        }
    }

    public void setDialogCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * 设置PB的动画
     */
    public void setDurationsPBAnimation(int[] durationsPBAnimation) {
        // Null or shorter than FRAME_LENGTH keeps the previous value; longer arrays are accepted.
        // Custom timings must be set before onCreate, since the animation starts only there.
        if (durationsPBAnimation == null || durationsPBAnimation.length < FRAME_LENGTH) {
            return;
        }

        mDurationsPBAnimation = durationsPBAnimation;
    }

    /**
     * 设置PBIcon的动画
     */
    public void setDurationsPBIconAnimation(int[] durationsPBIconAnimation) {
        if (durationsPBIconAnimation == null || durationsPBIconAnimation.length < FRAME_LENGTH) {
            return;
        }

        mDurationsPBIconAnimation = durationsPBIconAnimation;
    }


    /**
     * The skin calls need the views, so initView must run first.
     */
    private void init() {
        initView();

        // 皮肤中显示
        Skin.getInstance().checkSkinFont(rootView);
        Skin.getInstance().checkSkinTextColor(getContext(), titleView, messageView, leftPercent, rightPercent);
        Skin.getInstance().checkSkinImageSrc(getContext(), pbBG, pbMiddle, pbIcon);
        Skin.getInstance().checkSkinImageBackground(getContext(), rootView);
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.netease_uikit_sdk__progress_content);
        iconView = (ImageView) findViewById(R.id.netease_uikit_sdk__progress_icon);
        titleView = (TextView) findViewById(R.id.netease_uikit_sdk__progress_title);
        messageView = (TextView) findViewById(R.id.netease_uikit_sdk__progress_message);

        pbBG = findViewById(R.id.netease_uikit_sdk__progress_background);
        pbMiddle = findViewById(R.id.netease_uikit_sdk__progress_second_bar);
        pbIcon = findViewById(R.id.netease_uikit_sdk__progress_cursor);

        leftPercent = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_progress1_left_percent);
        rightPercent = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_progress1_right_percent);

        secondProgress = (FrameLayout) findViewById(R.id.netease_uikit_sdk__progress_second);
        // The bar stays hidden until the first update call makes it visible.
        secondProgress.setVisibility(View.INVISIBLE);

        // A missing message is INVISIBLE and keeps its space, while a missing title is GONE and
        // collapses.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.INVISIBLE);
        } else {
            messageView.setText(message);
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // With a URL, the skin's default icon shows while the image loads and again if loading
        // fails; without one, the default icon loads directly.
        if (icon != null) {// 宿主设置了icon url
            Glide
                .with(getContext())
                .load(icon)
                .placeholder(Skin.getInstance().getDefaultIcon(getContext()))
                .error(Skin.getInstance().getDefaultIcon(getContext()))
                .into(iconView);
        } else {// 宿主没设置icon url
            Glide
                    .with(getContext())
                    .load(Skin.getInstance().getDefaultIcon(getContext()))
                    .into(iconView);
        }

        doAnimate();
    }

    /**
     * All three setIcon overloads build the same options: the default icon as placeholder and
     * error image, high priority, no disk cache, and corners rounded by 9dp converted to pixels.
     * Only the image source differs.
     */
    public void setIcon(String url) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(Skin.getInstance().getDefaultIcon(getContext()))
                .error(Skin.getInstance().getDefaultIcon(getContext()))
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundedCorners((int) UIUtils.dipToPixels(getContext(), 9.0F)));

        Glide.with(getContext())
                .load(url)
                .circleCrop()
                .load(url)
                .apply(requestOptions)
                .into(iconView);
    }

    public void setIcon(Drawable drawable) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(Skin.getInstance().getDefaultIcon(getContext()))
                .error(Skin.getInstance().getDefaultIcon(getContext()))
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundedCorners((int) UIUtils.dipToPixels(getContext(), 9.0F)));
        Glide
                .with(getContext())
                .load(drawable)
                .circleCrop()
                .apply(requestOptions)
                .into(iconView);
    }

    public void setIcon(Bitmap bitmap) {
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(Skin.getInstance().getDefaultIcon(getContext()))
                .error(Skin.getInstance().getDefaultIcon(getContext()))
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundedCorners((int) UIUtils.dipToPixels(getContext(), 9.0F)));
        Glide
                .with(getContext())
                .load(bitmap)
                .circleCrop()
                .apply(requestOptions)
                .into(iconView);
    }

    /**
     * This needs onCreate to have run, because the views are null before then. A title hidden at
     * creation is shown again.
     */
    public void setTitle(String t) {

        titleView.setText(t);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as setTitle: the view must exist, and a message hidden at creation is shown
     * again.
     */
    public void setContent(String c) {
        messageView.setText(c);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is kept in the ListenerUtils singleton, not in this dialog, and dismiss
     * releases it there.
     */
    public void setToGameListener(ToGameListener listener) {
        ListenerUtils.getInstance().setToGameListener(listener);
    }

    /**
     * Runs from initView on every onCreate; custom durations win when a setter accepted them.
     */
    private void doAnimate() {
        if (mDurationsPBAnimation != null) {
            pbDrawable = AnimationUtils.doPBAnimate(getContext(), pbMiddle, mDurationsPBAnimation);
        } else {
            pbDrawable = AnimationUtils.doPBAnimate(getContext(), pbMiddle);
        }

        if (mDurationsPBIconAnimation != null) {
            pbIconDrawable = AnimationUtils.doPBIconAnimate(getContext(), pbIcon, mDurationsPBIconAnimation);
        } else {
            pbIconDrawable = AnimationUtils.doPBIconAnimate(getContext(), pbIcon);
        }
    }

    /**
     * Only copies the fields, with picUrl used as the icon; call it before show so onCreate can
     * apply them.
     */
    @Override
    public void init(ProgressData data) {
        this.title = data.title;
        this.message = data.message;
        this.totalNum = data.totalNum;
        this.icon = data.picUrl;
    }


    /**
     * Each view change is posted on its own, so the five changes run later on the UI thread in
     * posting order, not during this call.
     */
    @Override
    public void update(final int progress) {
        Logger.debug(TAG, String.format("update(%d)", progress));

        secondProgress.post(new Runnable() {
            @Override
            public void run() {
                secondProgress.setVisibility(View.VISIBLE);
            }
        });

        leftPercent.post(new Runnable() {
            @Override
            public void run() {
                // A progress of 42 gives "42%".
                leftPercent.setText(progress + "%");
            }
        });

        pbMiddle.post(new Runnable() {
            @Override
            public void run() {
                // For a 600 px track at progress 42, the width is 600 * 42 / 100 = 252.0,
                // truncated to 252. The double math avoids int overflow and floor effects before
                // the division.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) secondProgress.getLayoutParams();
                lp.width =  (int)((pbBG.getWidth() * progress * 1.0d) / HUNDRED);
                Logger.debug(TAG, String.format("second progress width (%d)", lp.width));
            }
        });

        pbIcon.post(new Runnable() {
            @Override
            public void run() {
                // The cursor offset is the same fraction of the track plus the margin dimension,
                // so at 42 on a 600 px track it starts 252 px plus that margin from the left.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pbIcon.getLayoutParams();
                // 5dp 对齐
                lp.leftMargin = (int) (pbBG.getWidth() * progress * 1.0d / HUNDRED +
                        getContext().getResources().getDimension(R.dimen.netease_uikit_sdk__margin_5));
            }
        });

        rightPercent.post(new Runnable() {
            @Override
            public void run() {
                rightPercent.setVisibility(View.GONE);
            }
        });

        // This check runs on the calling thread right away. Both animations stop only if both
        // exist, and unlike the three-argument version no hadStopped callback is sent.
        if (progress >= HUNDRED) {
            if (pbDrawable != null && pbIconDrawable != null) {
                pbDrawable.stop();
                pbIconDrawable.stop();
            }
        }
    }

    @Override
    public void update(final int progress, final int currentFileNums, final int totalFileNums) {
        Logger.debug(TAG, String.format("update(%d, %d, %d)", progress, currentFileNums, totalFileNums));
        try {
            secondProgress.post(new Runnable() {
                @Override
                public void run() {
                    secondProgress.setVisibility(View.VISIBLE);
                }
            });

            leftPercent.post(new Runnable() {
                @Override
                public void run() {
                    // "%%" is a literal percent sign, so 42 gives "42%".
                    leftPercent.setText(String.format("%d%%", progress));
                }
            });

            rightPercent.post(new Runnable() {
                @Override
                public void run() {
                    rightPercent.setVisibility(View.VISIBLE);
                    // 显示文件进度号，如3/4
                    rightPercent.setText(String.format("%d/%d", currentFileNums, totalFileNums));
                }
            });

            pbMiddle.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) secondProgress.getLayoutParams();
                    lp.width =  (int)((pbBG.getWidth() * progress * 1.0d) / HUNDRED);
                    Logger.debug(TAG, String.format("second progress width (%d)", lp.width));
                }
            });

            pbIcon.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pbIcon.getLayoutParams();
                    // 5dp 对齐
                    lp.leftMargin = (int) (pbBG.getWidth() * progress * 1.0d / HUNDRED +
                            getContext().getResources().getDimension(R.dimen.netease_uikit_sdk__margin_5));
                }
            });

            if (progress >= HUNDRED) {
                if (pbDrawable != null && pbIconDrawable != null) {
                    pbDrawable.stop();
                    pbIconDrawable.stop();
                    // The completion callback is sent only when both drawables exist, each time
                    // progress of 100 or more arrives, together with a timestamp and a localized
                    // text.
                    ListenerUtils.getInstance().hadStopped(getCurrentTime(), getContext().getString(R.string.netease_permission_sdk__had_stopped_callback_text));
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown on the calling thread land here; exceptions inside the posted
            // runnables happen later on the UI thread.
            ListenerUtils.getInstance().onException(e.toString());
        }
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone.
     */
    private String getCurrentTime() {
        Date day = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss");
        return df.format(day);
    }

    /**
     * Every close path goes through here, including back press and callDismiss: the broadcast goes
     * out first, then the game listener is released if one is set, then the window closes, and the
     * progress listener is released last.
     */
    @Override
    public void dismiss() {
        sendBroadcast();

        if (ListenerUtils.toGameListener != null) {
            ListenerUtils.getInstance().releaseToGameListener();
        }

        super.dismiss();

        // 移除监听
        ListenerUtils.getInstance().releaseProgressUpdateListener();
    }

    /**
     * Same as dismiss, so it also sends the broadcast and releases the listeners.
     */
    public void callDismiss() {
        this.dismiss();
    }


    /**
     * exceptionThenExit and exceptionThenRetry run the same steps; exit or retry depends only on
     * what the passed listener does. The text and button label are set after show.
     */
    public void exceptionThenExit(String text, String buttonText, UIDialogListener listener) {
        dialog = new UIOneBtnPermissionDialog(getContext());
        dialog.show();
        dialog.setMessageText(text);
        dialog.setButtonText(buttonText);
        dialog.setCallback(listener);
    }

    public void exceptionThenRetry(String text, String buttonText, UIDialogListener listener) {
        dialog = new UIOneBtnPermissionDialog(getContext());
        dialog.show();
        dialog.setMessageText(text);
        dialog.setButtonText(buttonText);
        dialog.setCallback(listener);
    }

    /**
     * Null until one of the exception methods has run.
     */
    public void dismissUIOneBtnPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * An implicit broadcast with only an action and no extras; it goes out once per dismiss call
     * and also whenever this is called directly.
     */
    public void sendBroadcast() {
        Intent intent = new Intent("netease.permission.sdk.broadcast.dismiss");
        getContext().sendBroadcast(intent);
    }
}
