/*
 * Drives the UI kit's progress dialogs with JSON commands sent to ntExtendFunc and checks what
 * Robolectric shows. Each test starts from a freshly set-up SecondActivity and a kit built by
 * SdkUiKitPermissionTest's helpers. The kit writes its replies to the game into toGame. Most
 * commands go through call(), which idles the main looper and then returns the newest dialog. The
 * tests cover bar width and percent text under progress updates, the finished reply at 100, title
 * and content changes, and the retry and exit replies of error dialogs. They also cover skin
 * unzipping, which is redone only when the stored MD5 no longer matches.
 */
package com.netease.ntunisdk;

import static com.netease.ntunisdk.SdkUiKitPermissionTest.resetKit;
import static com.netease.ntunisdk.SdkUiKitPermissionTest.sdk;
import static com.netease.ntunisdk.SdkUiKitPermissionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.uikit.SecondActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import netease.permission.sdk.AnimationUtils;
import netease.permission.sdk.R;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.progress.IconProgressDialog;
import netease.permission.sdk.dialog.progress.TextProgressDialog;
import netease.permission.sdk.skin.Skin;
import netease.permission.sdk.skin2.SkinManager;
import netease.permission.sdk.utils.FileUtils;
import netease.permission.sdk.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The UI kit's progress dialogs and skins (issue 10), driven through ntExtendFunc(json). */
@RunWith(RobolectricTestRunner.class)
public class SdkUiKitProgressTest {

    /**
     * Opens a text-type dialog with a title and a description. Other tests derive variants from
     * it, such as replacing "text" with "icon".
     */
    static final String SHOW_TEXT = "{\"methodId\":\"showProgressDialog\",\"type\":\"text\",\"title\":\"T\",\"desc\":\"D\"}";

    private SecondActivity host;
    private SdkBase kit;
    /**
     * Replies the kit sends to the game, in arrival order. Assertions compare its toString with
     * expected JSON lists, so the order matters.
     */
    private final List<String> toGame = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(SecondActivity.class).setup().get();
        resetKit(host);
        kit = sdk(host, toGame);
    }

    /**
     * The looper is idled before the dialog is read, so UI work the kit posts has run. Without it,
     * a dialog or text set by a post would not be there yet.
     */
    private Dialog call(String json) {
        kit.ntExtendFunc(json);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void demoButtonShowsTheIconDialogThatBackCloses() {
        // The dialog is checked straight after the click, with no idle, so the button shows it at
        // once.
        host.findViewById(com.netease.chiji.R.id.btn2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IconProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals("猜猜我是谁？", text(dialog, R.id.netease_uikit_sdk__progress_title));
        assertEquals("哈哈哈哈哈", text(dialog, R.id.netease_uikit_sdk__progress_message));
        // The fill bar stays INVISIBLE until the first updateProgress, which makes it VISIBLE.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.netease_uikit_sdk__progress_second).getVisibility());
        // isCancelable is the string "true" here: back closes the dialog.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updatesMoveTheBarAndPercentUntilDoneThenDismiss() {
        // Sent without call() so the frame duration can be read before the looper runs. The bar
        // has a real width only after the idle below.
        kit.ntExtendFunc(SHOW_TEXT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextProgressDialog);
        // No durations given: the frames keep AnimationUtils' default.
        assertEquals(AnimationUtils.DEFAULT_DURATION, ((AnimationDrawable) ((ImageView) dialog.findViewById(
                R.id.netease_uikit_sdk__progress_second_bar)).getDrawable()).getDuration(0));
        shadowOf(Looper.getMainLooper()).idle();
        int barWidth = dialog.findViewById(R.id.netease_uikit_sdk__progress_background).getWidth();
        assertTrue(barWidth > 0);

        call("{\"methodId\":\"updateProgress\",\"progress\":\"25\",\"currentFileNum\":\"3\",\"totalFileNum\":\"10\"}");
        View bar = dialog.findViewById(R.id.netease_uikit_sdk__progress_second);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 25 sets the fill to a quarter of the bar, and the cursor sits one margin_5
        // further on. With a 400 px bar, the fill is 100 and the cursor's leftMargin is 100 plus
        // margin_5.
        assertEquals(barWidth / 4, bar.getLayoutParams().width);
        int margin5 = (int) host.getResources().getDimension(R.dimen.netease_uikit_sdk__margin_5);
        assertEquals(barWidth / 4 + margin5, ((FrameLayout.LayoutParams) dialog.findViewById(
                R.id.netease_uikit_sdk__progress_cursor).getLayoutParams()).leftMargin);
        assertEquals("25%", text(dialog, R.id.netease_uikit_sdk__dialog_progress2_left_percent));
        // The right-hand count is currentFileNum over totalFileNum.
        assertEquals("3/10", text(dialog, R.id.netease_uikit_sdk__dialog_progress2_right_percent));
        call(TestData.TestUpdateProgressDialogSecondTimes);
        assertEquals("50%", text(dialog, R.id.netease_uikit_sdk__dialog_progress2_left_percent));
        assertEquals("8888/989996", text(dialog, R.id.netease_uikit_sdk__dialog_progress2_right_percent));

        // Progress alone, with no file numbers, hides the count (GONE) and still moves the bar.
        // For 400 px, 400 * 60 / 100 gives 240; multiplying first keeps the integer result exact.
        call("{\"methodId\":\"updateProgress\",\"progress\":\"60\"}");
        assertEquals("60%", text(dialog, R.id.netease_uikit_sdk__dialog_progress2_left_percent));
        assertEquals(View.GONE, dialog.findViewById(R.id.netease_uikit_sdk__dialog_progress2_right_percent).getVisibility());
        assertEquals(barWidth * 60 / 100, bar.getLayoutParams().width);
        // No finished reply may come before progress reaches 100.
        assertFalse(toGame.toString().contains("finished"));

        // Progress 100 with 10 of 10 files makes the kit tell the game updateProgress finished.
        call("{\"methodId\":\"updateProgress\",\"progress\":\"100\",\"currentFileNum\":\"10\",\"totalFileNum\":\"10\"}");
        assertTrue(toGame.toString(), toGame.toString().contains("\"methodId\":\"updateProgress\",\"result\":\"finished\""));

        // Dismissing hides the dialog and sends the dismiss broadcast as the latest intent.
        call(TestData.TestDismissProgressDialog);
        assertFalse(dialog.isShowing());
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        assertEquals("netease.permission.sdk.broadcast.dismiss", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void dialogParametersChangeTitleAndContent() {
        // The same show command with type icon, so the title and content changes are tried on the
        // icon dialog.
        Dialog dialog = call(SHOW_TEXT.replace("\"text\"", "\"icon\""));
        call(TestData.TestChangeTitle);
        call(TestData.TestChangeContent);
        assertEquals("我是小仙女", text(dialog, R.id.netease_uikit_sdk__progress_title));
        assertEquals("我是小仙女钱会来的呀", text(dialog, R.id.netease_uikit_sdk__progress_message));

        // Shown without title and text: the ones set later appear.
        for (String type : new String[]{"icon", "text"}) {
            dialog = call("{\"methodId\":\"showProgressDialog\",\"type\":\"" + type + "\"}");
            call(TestData.TestChangeTitle);
            call(TestData.TestChangeContent);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.netease_uikit_sdk__progress_title).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.netease_uikit_sdk__progress_message).getVisibility());
        }
    }

    @Test
    public void errorDialogsTellTheGameToRetryOrExit() {
        call(SHOW_TEXT);
        Dialog retry = call(TestData.TestExceptionProgressDialogThenRetry);
        assertTrue(retry instanceof UIOneBtnPermissionDialog);
        assertEquals("未知错误", text(retry, R.id.netease_uikit_sdk__dialog_ui_content));
        assertEquals("知道了", text(retry, R.id.netease_uikit_sdk__dialog_ui_btn_positive));
        // Nothing reaches the game while the error dialog is only shown. The reply is sent on the
        // button click.
        assertTrue(toGame.isEmpty());
        retry.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        assertEquals("[{\"methodId\":\"showErrorDialog\",\"type\":\"retry\"}]", toGame.toString());

        // Replies pile up in toGame, so the exit reply follows the earlier retry reply. The exit
        // click also closes its dialog.
        Dialog exit = call(TestData.TestExceptionProgressDialogThenExit);
        exit.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        assertEquals("[{\"methodId\":\"showErrorDialog\",\"type\":\"retry\"}, {\"methodId\":\"showErrorDialog\",\"type\":\"exit\"}]",
                toGame.toString());
        assertFalse(exit.isShowing());
    }

    @Test
    public void skinLoadsOnceAndIsReusedUntilItsZipChanges() throws Exception {
        // Replaces the setUp kit with one inited from a config that names a skin zip and an app
        // icon. ntInit is what unzips and loads them.
        kit = SdkMgr.init(host, new JSONObject("{\"login_channel\":{\"class\":\"com.netease.ntunisdk.SdkUiKit\","
                + "\"SKIN\":\"skin_default.zip\",\"APP_ICON\":\"uikit_app_icon.png\"}}"));
        kit.ntInit(code -> assertEquals(0, code));
        File skin = new File(host.getFilesDir(), "uikit_skin/skin_default");
        assertTrue(new File(skin, "img/portrait/drawable-xxhdpi/progressbar_on/netease_uikit_sdk__progressbar_on08.png").isFile());
        assertTrue(new File(host.getFilesDir(), "uikit_app_icon.png").isFile());
        // The skin's colours are kept in SPUtils under their keys, here the one for text_pr_1.
        assertEquals("#FFCC80", SPUtils.getString(host, "netease_uikit_sdk__text_pr_1", null));
        assertNotNull(Skin.getInstance().typeface);

        // The same zip again: the unzipped folder is reused as it is.
        File marker = new File(skin, "marker");
        assertTrue(marker.createNewFile());
        kit.ntInit(code -> { });
        assertTrue(marker.exists());

        // Another zip (its MD5 differs from the one kept): the old folder goes, the zip is unzipped anew.
        SPUtils.putString(host, host.getString(R.string.netease_uikit_sdk__skin_md5), "another zip");
        kit.ntInit(code -> { });
        assertFalse(marker.exists());
        assertTrue(new File(skin, "color.txt").isFile());

        // The dialogs draw with the skin.
        Dialog dialog = call(SHOW_TEXT);
        TextView title = dialog.findViewById(R.id.netease_uikit_sdk__progress_title);
        assertEquals(Color.parseColor("#FFCC80"), title.getCurrentTextColor());
        assertEquals(Skin.getInstance().typeface, title.getTypeface());

        // An unzip that stops (a file stands where the skin folder goes) is done anew at the next start.
        File skins = skin.getParentFile();
        // A plain file now stands where the skins folder goes. Its parent is deleted first so
        // createNewFile can put it there.
        assertTrue(FileUtils.deleteFile(skins.getPath()) && skins.createNewFile());
        // The MD5 is made stale again so this start tries to unzip and fails on the file.
        SPUtils.putString(host, host.getString(R.string.netease_uikit_sdk__skin_md5), "another zip");
        kit.ntInit(code -> { });
        assertTrue(skins.delete());
        // With the file gone, this start must unzip again for color.txt to exist. So the failed
        // start was not taken as a finished skin.
        kit.ntInit(code -> { });
        assertTrue(new File(skin, "color.txt").isFile());

        // The skin's twin gives all three bar images.
        ImageView[] unders = {new ImageView(host), new ImageView(host), new ImageView(host)};
        // Each of the three under-images must get a drawable from the skin.
        SkinManager.getInstance().applyProgressBarUnder(host, unders[0], unders[1], unders[2]);
        for (ImageView under : unders) {
            assertNotNull(under.getDrawable());
        }
    }
}
