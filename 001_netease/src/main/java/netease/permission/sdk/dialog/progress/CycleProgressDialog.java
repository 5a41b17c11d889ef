/*
 * Shows a circular progress dialog whose ring and icon animate while a percentage label tracks
 * progress. On creation it inflates its layout, looks up its views, registers a progress listener
 * with ListenerUtils and starts the animations. Progress reaches the label only through that
 * shared listener slot: other code calls ListenerUtils.update, which runs this dialog's listener,
 * and the label text is then set on the UI thread.
 */
package netease.permission.sdk.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import netease.permission.sdk.AnimationUtils;
import netease.permission.sdk.ProgressData;
import netease.permission.sdk.ProgressbarApi;
import netease.permission.sdk.R;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.dialog.callback.ProgressUpdateListener;

/**
 *
 * @desc 循环进度条
 */

public class CycleProgressDialog extends Dialog implements ProgressbarApi {

    private TextView title;
    private TextView desc;
    private ImageView pbBG;
    private ImageView pbMiddle;
    private ImageView pbIcon;
    private TextView percent;
    private TextView rightPercent;
    public CycleProgressDialog(Context context) {
        super(context);
    }

    public CycleProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CycleProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background so only the layout's views are drawn; the title feature is
        // removed before setContentView, since Android requires window features to be requested
        // before content is added.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.netease_uikit_sdk__cycle_progress);
        initView();
    }

    /**
     * Views must be looked up before the listener is registered, because its callbacks write to
     * percent.
     */
    private void initView() {
        setFindViewById();
        setData();
        initListener();
        doAnimate();
    }

    private void setFindViewById() {
        title = (TextView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_title);
        desc = (TextView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_desc);
        pbBG = (ImageView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_pb_circle_background);
        pbMiddle = (ImageView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_pb_circle_move);
        pbIcon = (ImageView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_pb_circle_icon);
        percent = (TextView)findViewById(R.id.netease_uikit_sdk__dialog_progress3_pb_circle_percent);
    }

    private void initListener() {
        // Both update overloads show only the first argument as a percent; the three-value form
        // ignores curVersion and maxStep.
        ProgressUpdateListener pl = new ProgressUpdateListener() {

            @Override
            public void update(final int progress) {
                // post queues the text change on the view's UI thread, so update may be called
                // from a background thread; example: update(42) shows 42%.
                percent.post(new Runnable() {

                    @Override
                    public void run() {
                        percent.setText(progress + "%");
                    }
                });
            }

            @Override
            public void begin() {
                // begin restarts both animations directly, without posting.
                doAnimate();
            }

            @Override
            public void update(final int progress, final int curVersion, final int maxStep) {
                percent.post(new Runnable() {

                    @Override
                    public void run() {
                        percent.setText(progress + "%");
                    }
                });
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Returning false reports the message as not handled by this callback.
                return false;
            }
        };
        // Registration only takes effect if the progress slot is empty; a listener left from an
        // earlier dialog keeps receiving updates until released.
        ListenerUtils.getInstance().setProgressUpdateListener(pl);
    }

    private void doAnimate() {
        AnimationUtils.doPBCircleAnimate(pbMiddle);
        AnimationUtils.doPBCircleIconAnimate(pbIcon);
    }

    private void setData() {
    }

    @Override
    public void init(ProgressData data) {

    }

    @Override
    public void update(int progress) {

    }

    @Override
    public void update(int progress, int curVersion, int maxStep) {

    }
}
