/*
 * Shows a permission dialog with a message, a refuse button and an allow button, plus an optional
 * checkbox row whose label comes from JSON. onCreate loads the layout, looks up the views, applies
 * any skin and wires both buttons; each button reports to the shared ListenerUtils singleton and
 * then dismisses the dialog. setCheckBoxRelated turns a JSON checkbox description into a styled
 * checkbox and a label whose "%s" markers are replaced by clickable placeholder texts. Every view
 * field is assigned in onCreate, so the message, button and checkbox setters only work once the
 * dialog has been created, for example after show().
 */
package netease.permission.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import netease.permission.sdk.PermissionUtils;
import netease.permission.sdk.R;
import netease.permission.sdk.bean.checkbox.CheckboxBean;
import netease.permission.sdk.bean.checkbox.CheckboxItemBean;
import netease.permission.sdk.bean.checkbox.PlaceholderBean;
import netease.permission.sdk.dialog.callback.CheckboxListener;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.skin.Skin;
import netease.permission.sdk.utils.AnalysisCheckboxUtils;
import netease.permission.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UITwoBtnPermissionDialog extends Dialog {
    private CheckBox checkBox;
    private TextView checkBoxTextView;
    /**
     * Default listener only writes each event to the log. setCheckBoxRelated registers whatever
     * this field holds, so without a setCheckboxCallback call this logging listener is the one
     * ListenerUtils receives.
     */
    private CheckboxListener checkboxListener = new CheckboxListener() {
        @Override
        public void onClick(int key, String result) {
            Log.e("sampledev,UITwoBtnPermissionDialog", "key:" + key + ";result:" + result);
        }

        @Override
        public void onClickRefuseBtn() {
            Log.e("sampledev,UITwoBtnPermissionDialog", "onClickRefuseBtn");
        }

        @Override
        public void onClickAllowBtn() {
            Log.e("sampledev,UITwoBtnPermissionDialog", "onClickAllowBtn");
        }

        @Override
        public void onDismiss() {
            Log.e("sampledev,UITwoBtnPermissionDialog", "onDismiss");
        }
    };
    private RelativeLayout checkboxRelativeLayout;
    private View divideLine;
    private ImageView mBackGround;
    protected TextView message;
    protected TextView negativeBtn;
    protected TextView positiveBtn;
    private RelativeLayout relativeLayout;
    private LinearLayout rootView;

    protected TextView getMessage() {
        return message;
    }

    protected void setMessage(TextView message) {
        this.message = message;
    }

    protected TextView getPositiveBtn() {
        return positiveBtn;
    }

    protected void setPositiveBtn(TextView positiveBtn) {
        this.positiveBtn = positiveBtn;
    }

    protected TextView getNegativeBtn() {
        return negativeBtn;
    }

    protected void setNegativeBtn(TextView negativeBtn) {
        this.negativeBtn = negativeBtn;
    }

    public UITwoBtnPermissionDialog(Context context) {
        super(context);
    }

    /**
     * Applies the parsed checkbox settings in turn: checked state, then a background colour, then
     * a tint. The background is used only when it starts with "#". The tint needs both state
     * colours non-null, and Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    private void setCheckBoxStyleUtil(CheckboxItemBean checkboxItemBean) {

        if (checkboxItemBean == null) {
            return;
        }

        if (checkboxItemBean.getCheckbox() != null) {
            checkBox.setChecked(checkboxItemBean.getCheckbox().isCheck());
        }

        if (checkboxItemBean.getCheckbox() != null &&
                checkboxItemBean.getCheckbox().getBackgroundColor() != null && checkboxItemBean.getCheckbox().getBackgroundColor().startsWith("#")) {
            checkBox.setBackgroundColor(Color.parseColor(checkboxItemBean.getCheckbox().getBackgroundColor()));
        }

        if (checkboxItemBean.getCheckbox() != null && checkboxItemBean.getCheckbox().getStateCheckedColor() != null &&
                checkboxItemBean.getCheckbox().getStateNormalColor() != null) {

            int stateCheckedColor = Color.parseColor(checkboxItemBean.getCheckbox().getStateCheckedColor());
            int stateNormalColor = Color.parseColor(checkboxItemBean.getCheckbox().getStateNormalColor());

            // ColorStateList takes the first state set that matches. The empty set matches every
            // state, so it must stay last or the checked colour would never show.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            int[] colors = new int[]{
                    stateCheckedColor,
                    stateNormalColor
            };
            ColorStateList colorList = new ColorStateList(states, colors);
            CompoundButtonCompat.setButtonTintList(checkBox, colorList);

        }

    }

    /**
     * Keeps the listener for later re-registration and also stores it in the singleton, where
     * placeholder clicks are routed.
     */
    public void setCheckboxCallback(CheckboxListener listener) {
        checkboxListener = listener;
        ListenerUtils.getInstance().setCheckboxListener(listener);
    }

    //处理带有人性化链接被替换的checkbox
    public void setCheckBoxRelated(String json) {

        CheckboxItemBean checkboxItemBean;
        // A null result hides the whole checkbox row and stops here, so a row left from an earlier
        // call disappears.
        checkboxItemBean = AnalysisCheckboxUtils.parseJSONWithGson(json);

        if (checkboxItemBean != null) {
            checkboxRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            checkboxRelativeLayout.setVisibility(View.GONE);
            return;
        }

        setCheckBoxStyleUtil(checkboxItemBean);

        // Both values start empty, so a checkbox with no text or colour still runs the code below
        // with an empty string.
        String text = "", color = "";

        CheckboxBean checkbox = checkboxItemBean.getCheckbox();

        if (checkbox != null && checkboxItemBean.getCheckbox().getText() != null && checkboxItemBean.getCheckbox().getText().getContent() != null) {
            text = checkboxItemBean.getCheckbox().getText().getContent();
        }
        if (checkboxItemBean.getCheckbox() != null && checkboxItemBean.getCheckbox().getText() != null && checkboxItemBean.getCheckbox().getText().getColor() != null) {
            color = checkboxItemBean.getCheckbox().getText().getColor();
        }

        SpannableStringBuilder ss = new SpannableStringBuilder();

        // replaceCount sizes the arrays and bounds both loops. The first loop reads
        // placeholderBeanList.get(i) and subStr[i], so the JSON must supply at least replaceCount
        // placeholders and the text must split into at least replaceCount pieces, or an
        // IndexOutOfBoundsException follows.
        int replaceCount = StringUtils.checkSubCount(text);

        // For "Agree %s and %s" the split gives ["Agree ", " and "]; with sorted placeholder texts
        // A and B the loop builds "Agree A and B".
        String[] subStr = text.split("%s");
        String[] content = new String[replaceCount];
        String[] colorStr = new String[replaceCount];
        String[] link = new String[replaceCount];
        String[] action = new String[replaceCount];
        String[] callback = new String[replaceCount];
        String finalText = "";

        List<PlaceholderBean> placeholderBeanList = new ArrayList<>();

        if (checkboxItemBean.getCheckbox() != null && checkboxItemBean.getCheckbox().getText() != null && checkboxItemBean.getCheckbox().getText().getPlaceholder() != null) {
            placeholderBeanList.addAll(checkboxItemBean.getCheckbox().getText().getPlaceholder());
        }

        // Sorting by key ascending makes the i-th placeholder fill the i-th "%s", whatever order
        // the JSON lists them in. Equal keys compare as 0, and Collections.sort is stable, so
        // those keep their list order.
        Collections.sort(placeholderBeanList, new Comparator<PlaceholderBean>() {
            @Override
            public int compare(PlaceholderBean t1, PlaceholderBean t2) {
                if (t1.getKey() < t2.getKey()) {
                    return -1;
                } else if (t1.getKey() == t2.getKey()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        for (int i = 0; i < replaceCount; i++) {
            content[i] = placeholderBeanList.get(i).getText();
            finalText += subStr[i] + content[i];

            colorStr[i] = placeholderBeanList.get(i).getColor();
            link[i] = placeholderBeanList.get(i).getLink();
            action[i] = placeholderBeanList.get(i).getAction();
            callback[i] = placeholderBeanList.get(i).getCallback();
        }
        // split drops only empty trailing pieces, so a longer array holds the text after the last
        // placeholder.
        if (subStr.length > replaceCount) {
            finalText += subStr[replaceCount];
        }

        ss.append(finalText);

        // The base colour covers the whole label. Colours for individual placeholders are added as
        // separate spans over their own ranges further down.
        if (!color.isEmpty() && color.startsWith("#")) {
//设置普通文字颜色,ForegroundColorSpan对象划颜色
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, finalText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // startLength is where piece i starts in finalText. For "Agree A and B" the first pass
        // spans [6,7) and moves startLength to 7; the second spans [7+5, 7+5+1) = [12,13), which
        // is B.
        int startLength = 0;

        for (int i = 0; i < replaceCount; i++) {
            // Registers this dialog's listener with ListenerUtils on each pass: the one given to
            // setCheckboxCallback, else the logging one.
            setCheckboxCallback(checkboxListener);
            // Copied into a final local so the anonymous span can capture it. The arrays it
            // indexes are filled completely before any click can happen.
            final int finalPos = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Only the "openBrowser" action opens the link; every click still sends a
                    // report. The reported "key" is the placeholder's position after sorting, not
                    // its own key value.
                    if ("openBrowser".equals(action[finalPos])) {
                        openUrl(link[finalPos]);
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key", finalPos);
                        jsonObject.put("content", content[finalPos]);
                        jsonObject.put("onClick", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ListenerUtils.getInstance().checkboxDialogSetCheck(finalPos, jsonObject.toString());

                }
            };

            // SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end, though
            // none is inserted after this point.
            ss.setSpan(clickableSpan, startLength + subStr[i].length(), startLength + subStr[i].length() + content[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (colorStr[i] != null && (colorStr[i].startsWith("#"))) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr[i])), startLength + subStr[i].length(), startLength + subStr[i].length() + content[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            startLength += subStr[i].length() + content[i].length();

        }

        checkBoxTextView.setText(ss);
//        设置文本带可点击链接，如果不设置该属性,点击将无效
        checkBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own background and the skin image
        // show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A window feature must be requested before setContentView, so these two calls cannot swap
        // places.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.netease_uikit_sdk__dialog_ui);
        // Back and outside taps do not close the dialog by default; setDialogCancelable can change
        // that afterwards.
        this.setCancelable(false);
        initView();
    }

    public void setDialogCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
    }

    public void openUrl(String url) {

        String text;
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            text = "http://" + url;
        } else {
            text = url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
        getContext().startActivity(intent);
    }

    /**
     * Views are looked up first because applySkin and the button wiring both use the fields that
     * lookup sets.
     */
    private void initView() {
        setFindViewById();
        applySkin();
        setData();
    }

    private void setData() {
    }

    /**
     * Fonts, text colours, button backgrounds and the divider are changed only when a skin is
     * present. The background image check runs either way.
     */
    private void applySkin() {
        if (Skin.getInstance().isHasSkin()) {
            Skin.getInstance().checkSkinFont(relativeLayout);
            Skin.getInstance().checkPermissionTextColor(getContext(), message, negativeBtn, positiveBtn);
            Skin.getInstance().checkPositiveBtnBG(getContext(), positiveBtn);
            Skin.getInstance().checkNegativeBtnBG(getContext(), negativeBtn);
            Skin.getInstance().setDividedLineSrc(getContext(), divideLine);
        }
        Skin.getInstance().checkPermissionSkinImageBackground(getContext(), mBackGround);
    }

    /**
     * Besides assigning the view fields, this also attaches the button click handlers through
     * setTypeTwoButton.
     */
    private void setFindViewById() {
        relativeLayout = (RelativeLayout) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_button_rl);
        mBackGround = (ImageView) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_button_bg);
        divideLine = this.findViewById(R.id.netease_uikit_sdk__divide_line);
        message = (TextView) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_content);
        rootView = (LinearLayout) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_rootview);
        negativeBtn = (TextView) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative);
        positiveBtn = (TextView) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive);
        checkboxRelativeLayout = (RelativeLayout) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_rl);
        checkBox = (CheckBox) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_cb);
        checkBoxTextView = (TextView) this.findViewById(R.id.netease_uikit_sdk__dialog_ui_cb_tv);

        setTypeTwoButton();
    }

    /**
     * Both handlers are attached only when both buttons were found. Each one notifies
     * ListenerUtils before calling dismiss(), and dismiss() leads to onStop, which releases the UI
     * dialog listener.
     */
    private void setTwoButtonOnClick() {
        if (negativeBtn != null && positiveBtn != null) {
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ListenerUtils.getInstance().refuse();
                    // The refuse path also shows a long toast; the allow path shows none.
                    Toast.makeText(v.getContext(), "用户点击拒绝", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            });
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ListenerUtils.getInstance().allow();
                    dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        ListenerUtils.getInstance().releaseUIDialogListener();
        super.onStop();
    }

    /**
     * The listener is kept in the singleton, not in this instance, and onStop releases it.
     */
    public void setCallback(UIDialogListener callback) {
        ListenerUtils.getInstance().setUIDialogListener(callback);
    }

    public void setMessage(String content) {
        message.setText(content);
    }

    public void setMessage(String[] names) {
        // Wraps the permission names, turned into readable text by
        // PermissionUtils.translateLanguage, in a fixed Chinese sentence asking to let the game
        // access them.
        setMessage("允许游戏访问您的" + PermissionUtils.translateLanguage(getContext(), names) + "。");
    }

    public void setMessageTextColor(int color) {
        message.setTextColor(color);
    }

    public void setNegativeButtonText(String text) {
        negativeBtn.setText(text);
    }

    public void setNegativeButtonTextColor(int color) {
        negativeBtn.setTextColor(color);
    }

    public void setPositiveButtonText(String text) {
        positiveBtn.setText(text);
    }

    public void setPositiveButtonTextColor(int color) {
        positiveBtn.setTextColor(color);
    }

    /**
     * Public, but setFindViewById already calls it during onCreate. Calling it again replaces the
     * handlers with identical ones.
     */
    public void setTypeTwoButton() {
//        设置权限弹框的确定或取消
        setTwoButtonOnClick();
    }
}
