/*
 * Shows a progress dialog with an animated bar, a moving cursor icon, a percent label and an
 * optional file counter. Callers pass title, message and total through init(ProgressData) before
 * the dialog is shown. onCreate then inflates the layout, binds the views, applies Skin styling
 * and starts both frame animations through AnimationUtils. The update methods post view changes
 * that size the filled bar and place the cursor as a fraction of the background bar's width, and
 * at 100 percent they stop the animations and notify ListenerUtils. dismiss sends a broadcast and
 * releases the shared to-game listener, and separate one-button dialogs report errors.
 */
package netease.permission.sdk.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class TextProgressDialog extends Dialog implements ProgressbarApi {
    private static final String TAG = "TextProgressDialog";

    private RelativeLayout rootView;
    private TextView titleView;
    private TextView leftPercent;
    private ImageView pbBG;
    private ImageView pbMiddle;
    private ImageView iconView;


    private TextView messageView;
    private FrameLayout secondProgress;

    private TextView rightPercent;
    private AnimationDrawable pbDrawable;

    private AnimationDrawable pbIconDrawable;

    private int[] mDurationsPBAnimation = null;
    private int[] mDurationsPBIconAnimation = null;

    private int originalWidth;

    private UIOneBtnPermissionDialog dialog;
    /**
     * Governs only the back key in onBackPressed, since onCreate turns off the Dialog's own cancel
     * flag.
     */
    private boolean isCancelable = false;

    private int totalNum;
    private String title;
    private String message;

    public TextProgressDialog(Context context) {
        super(context);
    }

    public TextProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TextProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        originalWidth = (int) UIUtils.dipToPixels(getContext(), 260);
    }

    /**
     * 外部调用，可在进度条开始时设置标题
     *
     * @param s
     */
    public void setTitle(String s) {
        // titleView exists only after onCreate, so calling this before the dialog is shown throws
        // NullPointerException. A title hidden at creation is shown again.
        this.titleView.setText(s);
        this.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 外部调用，可在进度条开始时设置内容
     *
     * @param s
     */
    public void setContent(String s) {
        // Shows the message view again if initView hid it for an empty message, and likewise needs
        // onCreate to have bound messageView.
        this.messageView.setText(s);
        this.messageView.setVisibility(View.VISIBLE);
    }

    /**
     * 外部调用，用于设置“转到应用内”的按钮监听
     *
     * @param toGameListener
     */
    public void setToGameListener(ToGameListener toGameListener) {
        // The listener is kept in the ListenerUtils singleton rather than in this dialog, and
        // dismiss releases it there.
        ListenerUtils.getInstance().setToGameListener(toGameListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure is sent to ListenerUtils.onException as text instead of being thrown,
        // so the dialog keeps whatever views were bound before the failure.
        try {
            // Android requires window features to be requested before setContentView, so this call
            // must stay ahead of it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.netease_uikit_sdk__text_progress);
            init();
            // Stops the Dialog from cancelling on its own; back presses go through onBackPressed
            // and isCancelable instead.
            setCancelable(false);
        } catch (Exception e) {
            ListenerUtils.getInstance().onException(e.toString());
        }

    }

    /**
     * 根据是否可以摧毁控制返回键行为
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the dialog closes on back only after
        // setDialogCancelable(true), and closing goes through dismiss and its broadcast.
        if (isCancelable) {
            dismiss();
        }
    }

    /**
     * 控制实现是否可以摧毁
     *
     * @param cancelable
     */
    public void setDialogCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
    }

    /**
     * A null array or one shorter than 8 entries is ignored and the earlier value stays, so a
     * 5-element array changes nothing. doAnimate reads this only once, during onCreate, so set it
     * before showing.
     */
    public void setDurationsPBAnimation(int[] durationsPBAnimation) {
        //需要判断参数是否符合规范
        if (durationsPBAnimation != null && durationsPBAnimation.length >= 8)
            this.mDurationsPBAnimation = durationsPBAnimation;
    }

    public void setDurationsPBIconAnimation(int[] durationsPBIconAnimation) {
        //需要判断参数是否符合规范
        if (durationsPBIconAnimation != null && durationsPBIconAnimation.length >= 8)
            this.mDurationsPBIconAnimation = durationsPBIconAnimation;
    }

    private void init() {
        initView();
        // The skin calls run after initView because they style the views that it binds.
        Skin.getInstance().checkSkinFont(rootView);
        Skin.getInstance().checkSkinTextColor(getContext(), titleView, messageView, leftPercent, rightPercent);
        Skin.getInstance().checkSkinImageSrc(getContext(), pbBG, pbMiddle, iconView);
        Skin.getInstance().checkSkinImageBackground(getContext(), rootView);
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.netease_uikit_sdk__progress_content);
        titleView = (TextView) findViewById(R.id.netease_uikit_sdk__progress_title);
        messageView = (TextView) findViewById(R.id.netease_uikit_sdk__progress_message);
        pbBG = (ImageView) findViewById(R.id.netease_uikit_sdk__progress_background);
        pbMiddle = (ImageView) findViewById(R.id.netease_uikit_sdk__progress_second_bar);
        iconView = (ImageView) findViewById(R.id.netease_uikit_sdk__progress_cursor);
        leftPercent = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_progress2_left_percent);
        rightPercent = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_progress2_right_percent);
        secondProgress = (FrameLayout) findViewById(R.id.netease_uikit_sdk__progress_second);
        // The filled bar stays hidden until the first update call makes it visible.
        secondProgress.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.INVISIBLE);
        } else {
            messageView.setText(message);
        }

        if (TextUtils.isEmpty(title)) {
            // setTitle or setContent shows a view hidden here when they supply text later.
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(title);
        }
        doAnimate();
    }

    /**
     * mDurationsPBAnimation and mDurationsPBIconAnimation start as null and their setters never
     * store null. So with no setter call AnimationUtils' default durations are used.
     */
    private void doAnimate() {
        if (mDurationsPBAnimation != null) {
            pbDrawable = AnimationUtils.doPBAnimate(getContext(), pbMiddle, mDurationsPBAnimation);
        } else {
            pbDrawable = AnimationUtils.doPBAnimate(getContext(), pbMiddle);
        }

        if (mDurationsPBIconAnimation != null) {
            pbIconDrawable = AnimationUtils.doPBIconAnimate(getContext(), iconView, mDurationsPBIconAnimation);
        } else {
            pbIconDrawable = AnimationUtils.doPBIconAnimate(getContext(), iconView);
        }
    }

    @Override
    public void init(ProgressData progressData) {
        this.title = progressData.title;
        this.message = progressData.message;
        this.totalNum = progressData.totalNum;
    }

    @Override
    public void update(final int progress) {
        Logger.debug(TAG, String.format("update(%d)", progress));
        try {
            // Each change is posted to its view's queue, so update can be called off the UI
            // thread; the runnables then run on the main thread in the order they were posted.
            secondProgress.post(new Runnable() {
                @Override
                public void run() {
                    secondProgress.setVisibility(View.VISIBLE);
                }
            });

            leftPercent.post(new Runnable() {
                @Override
                public void run() {
                    leftPercent.setText(progress + "%");
                }
            });

            pbMiddle.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) secondProgress.getLayoutParams();
                    // Filled width is background width times progress over 100, computed in
                    // double: a 400 px background at progress 37 gives 148 px. Before layout
                    // getWidth returns 0, so the width is 0.
                    params.width = (int) (pbBG.getWidth() * progress * 1d / 100);
                    Logger.debug(TAG, String.format("second progress width (%d)", params.width));
                }
            });

            iconView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                    // The cursor's left margin is the same filled width plus the margin_5
                    // dimension, which keeps the icon just past the end of the filled part.
                    params.leftMargin = (int) (pbBG.getWidth() * progress * 1d / 100 + getContext().getResources().getDimension(R.dimen.netease_uikit_sdk__margin_5));
                }
            });
            rightPercent.post(new Runnable() {
                @Override
                public void run() {
                    // The single-argument update hides the file counter that the three-argument
                    // update shows.
                    rightPercent.setVisibility(View.GONE);
                }
            });

            // This runs on the caller's thread, not posted. The drawables stay non-null after
            // stopping, so every call at or above 100 stops them again and repeats the hadStopped
            // callback.
            if (progress >= 100) {
                if (pbDrawable != null && pbIconDrawable != null) {
                    pbDrawable.stop();
                    pbIconDrawable.stop();
                    ListenerUtils.getInstance().hadStopped(getCurrentTime(), getContext().getString(R.string.netease_permission_sdk__had_stopped_callback_text));
                }
            }
        } catch (Exception e) {
            ListenerUtils.getInstance().onException(e.toString());
        }

    }

    private String getCurrentTime() {
        Date date = new Date();
        // The pattern gives year-month-day, a space and a colon, then the 24-hour time with
        // seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss");
        return dateFormat.format(date);
    }

    @Override
    public void update(final int progress, final int currentFileNums, final int totalFileNums) {
        Logger.debug(TAG, String.format("update(%d, %d, %d)", progress, currentFileNums, totalFileNums));
        // Unlike the single-argument update, this variant has no try/catch, so any exception
        // reaches the caller.
        secondProgress.post(new Runnable() {
            @Override
            public void run() {
                secondProgress.setVisibility(View.VISIBLE);
            }
        });

        leftPercent.post(new Runnable() {
            @Override
            public void run() {
                leftPercent.setText(progress + "%");
                // updateSuccess is reported on the UI thread after the percent text is set, once
                // per call, and only from this variant.
                ListenerUtils.getInstance().updateSuccess();
            }
        });
        rightPercent.post(new Runnable() {
            @Override
            public void run() {
                rightPercent.setVisibility(View.VISIBLE);
                // With currentFileNums 3 and totalFileNums 10 the counter reads "3/10".
                rightPercent.setText(currentFileNums + "/" + totalFileNums);
            }
        });
        pbMiddle.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) secondProgress.getLayoutParams();
                params.width = (int) (pbBG.getWidth() * progress * 1d / 100);
                Logger.debug(TAG, String.format("second progress width (%d)", params.width));
            }
        });

        iconView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                params.leftMargin = (int) (pbBG.getWidth() * progress * 1d / 100 + getContext().getResources().getDimension(R.dimen.netease_uikit_sdk__margin_5));
            }
        });

        if (progress >= 100) {
            if (pbDrawable != null && pbIconDrawable != null) {
                pbDrawable.stop();
                pbIconDrawable.stop();
                ListenerUtils.getInstance().hadStopped(getCurrentTime(), getContext().getString(R.string.netease_permission_sdk__had_stopped_callback_text));
            }
        }

    }

    @Override
    public void dismiss() {
        // Every close path runs this, including the back key and callDismiss, so the broadcast
        // goes out before the listener is released and the window is closed.
        sendBroadcast();
        // The static field is checked directly, so the release runs only when a to-game listener
        // was set.
        if (ListenerUtils.toGameListener != null) {
            ListenerUtils.getInstance().releaseToGameListener();
        }
        super.dismiss();
    }

    /**
     * 外部手动调用该方法关闭对话框
     */
    public void callDismiss() {
        dismiss();
    }

    // 报异常时展示该弹窗
    public void exceptionThenExit(String title, String buttonText, UIDialogListener callback) {
        // Each call builds a new dialog and overwrites the field, so
        // dismissUIOneBtnPermissionDialog closes only the latest one. show() runs before the text,
        // button and callback are set.
        dialog = new UIOneBtnPermissionDialog(getContext());
        dialog.show();
        dialog.setMessageText(title);
        dialog.setButtonText(buttonText);
        dialog.setCallback(callback);
    }

    // 报异常时展示该弹窗
    public void exceptionThenRetry(String title, String buttonText, UIDialogListener callback) {
        // Same steps as exceptionThenExit. Only the caller's title, button text and callback
        // differ.
        dialog = new UIOneBtnPermissionDialog(getContext());
        dialog.show();
        dialog.setMessageText(title);
        dialog.setButtonText(buttonText);
        dialog.setCallback(callback);
    }

    public void dismissUIOneBtnPermissionDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void sendBroadcast() {
        // The intent carries only this action and no extras, so receivers registered for the
        // action learn only that the dialog closed.
        final Intent intent = new Intent("netease.permission.sdk.broadcast.dismiss");
        getContext().sendBroadcast(intent);
    }
}
