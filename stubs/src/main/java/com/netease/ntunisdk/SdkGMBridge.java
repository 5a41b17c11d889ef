package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the customer-service (GM) bridge, an outside SDK module that can't be had here: a
 * plain SDK channel written from the four calls that Client sends. ntSetRoleId keeps the role id,
 * ntSetGenTokenResponse keeps the game's token, ntOpenGMPage opens a plain customer-service page
 * over the game (the role id, whether a token is held, a close button), and ntReceiveMessage shows
 * a small floating button with the message, which opens the page and hides itself when tapped.
 * Other methodIds are ignored, and nothing goes back to the engine.
 */
public class SdkGMBridge extends SdkBase {

    public static final String CHANNEL = "gmbridge";

    private String roleId = "";
    private String token;
    private Dialog page;
    private Button floatButton;

    public SdkGMBridge(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        listener.finishInit(0);
    }

    @Override
    public void extendFunc(String json) {
        final JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String methodId = obj.optString("methodId");
        if ("ntSetRoleId".equals(methodId)) {
            roleId = obj.optString("roleId");
        } else if ("ntSetGenTokenResponse".equals(methodId)) {
            token = obj.optString("response");
        } else if ("ntOpenGMPage".equals(methodId)) {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openPage();
                }
            });
        } else if ("ntReceiveMessage".equals(methodId)) {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatButton(obj.optString("message"));
                }
            });
        }
    }

    private void openPage() {
        if (page != null) {
            page.dismiss();
        }
        LinearLayout layout = new LinearLayout(myCtx);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(myCtx);
        text.setId(android.R.id.message);
        text.setText("Customer service\nRole: " + roleId + "\nToken: " + (TextUtils.isEmpty(token) ? "none" : "held"));
        layout.addView(text);
        Button close = new Button(myCtx);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.dismiss();
            }
        });
        layout.addView(close);
        page = new Dialog(myCtx);
        page.setContentView(layout);
        page.show();
    }

    private void showFloatButton(String message) {
        if (floatButton == null) {
            floatButton = new Button(myCtx);
            floatButton.setId(android.R.id.button1);
            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatButton.setVisibility(View.GONE);
                    openPage();
                }
            });
            ((Activity) myCtx).addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        floatButton.setText(message);
        floatButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getLoginUid() {
        return "";
    }

    @Override
    public String getLoginSession() {
        return "";
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
