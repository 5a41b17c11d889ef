/*
 * Shows a one-button permission prompt whose result travels through the ListenerUtils singleton,
 * not through the dialog itself. setCallback stores the listener there, the button calls allow()
 * on it before closing, and onStop releases it, so each showing needs setCallback again. Skin,
 * another singleton, restyles the views in onCreate.
 */
package netease.permission.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import netease.permission.sdk.PermissionUtils;
import netease.permission.sdk.R;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.skin.Skin;

/**
 * The permission dialog with one button: a message and a button that reports allow() to the
 * UIDialogListener set through setCallback. It uses the two-button dialog's layout with the
 * negative button hidden. As there, the views exist only after show().
 */
public class UIOneBtnPermissionDialog extends Dialog {
    private TextView message;
    private TextView button;

    public UIOneBtnPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.netease_uikit_sdk__dialog_ui);
        // Back presses and outside touches won't close it, so for the user the button, which
        // reports allow(), is the way out.
        setCancelable(false);

        message = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_ui_content);
        button = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive);
        TextView negative = (TextView) findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative);
        // The shared layout's negative button is hidden, yet it is still passed to the skin's
        // colour step below.
        negative.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Told before dismiss(), because onStop releases the listener.
                ListenerUtils.getInstance().allow();
                dismiss();
            }
        });

        if (Skin.getInstance().isHasSkin()) {
            Skin.getInstance().checkSkinFont(findViewById(R.id.netease_uikit_sdk__dialog_ui_button_rl));
            Skin.getInstance().checkPermissionTextColor(getContext(), message, negative, button);
            Skin.getInstance().checkPositiveBtnBG(getContext(), button);
            Skin.getInstance().setDividedLineSrc(getContext(), findViewById(R.id.netease_uikit_sdk__divide_line));
        }
        // Runs whether or not a skin is set, unlike the font and colour steps above.
        Skin.getInstance().checkPermissionSkinImageBackground(getContext(),
                (ImageView) findViewById(R.id.netease_uikit_sdk__dialog_ui_button_bg));
    }

    @Override
    protected void onStop() {
        ListenerUtils.getInstance().releaseUIDialogListener();
        super.onStop();
    }

    public void setCallback(UIDialogListener callback) {
        ListenerUtils.getInstance().setUIDialogListener(callback);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setMessage(String content) {
        message.setText(content);
    }

    public void setMessage(String[] names) {
        // Example: {CAMERA, RECORD_AUDIO} gives "允许游戏访问您的相机、麦克风。"; read and write storage together
        // show "存储" once.
        setMessage("允许游戏访问您的" + PermissionUtils.translateLanguage(getContext(), names) + "。");
    }

    public void setMessageText(String text) {
        setMessage(text);
    }
}
