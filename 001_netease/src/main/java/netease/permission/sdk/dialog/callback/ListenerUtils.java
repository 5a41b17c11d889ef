/*
 * Holds one registered listener per callback type and forwards calls to it, so code that raises an
 * event needs no reference to the code that handles it. Every slot is a static field reached
 * through the single eager instance, so all callers share the same listeners. Each forwarding
 * method does nothing while its slot is null, so events raised before registration or after
 * release are dropped. The UI dialog and checkbox setters replace any current listener, while
 * every other setter keeps the first one registered until its release method clears the slot.
 */
package netease.permission.sdk.dialog.callback;

public class ListenerUtils {

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static ListenerUtils instance = new ListenerUtils();

    public static ListenerUtils getInstance() {
        return instance;
    }

    /**
     * Slots for the UI dialog and checkbox listeners; unlike the later slots, these two are
     * overwritten on every set call.
     */
    private static UIDialogListener uiDialogListener = null;
    private static CheckboxListener checkboxListener = null;

    private ListenerUtils() {

    }

    /**
     * Replaces whatever listener was registered; passing null has the same effect as the release
     * method.
     */
    public void setUIDialogListener(UIDialogListener uiDialogListener) {
        ListenerUtils.uiDialogListener = uiDialogListener;
    }

    public void releaseUIDialogListener() {
        uiDialogListener = null;
    }

    public void setCheckboxListener(CheckboxListener checkboxListener) {
        ListenerUtils.checkboxListener = checkboxListener;
    }

    public void releaseCheckboxListener() {
        checkboxListener = null;
    }

    /**
     * Forwards a checkbox click by position and result; if no listener is set, the click is
     * silently ignored.
     */
    public void checkboxDialogSetCheck(int position, String result) {
        if (checkboxListener != null) {
            checkboxListener.onClick(position, result);
        }
    }

    public void checkboxDialogOnRefuse() {
        if (checkboxListener != null) {
            checkboxListener.onClickRefuseBtn();
        }
    }

    public void checkboxDialogOnAllow() {
        if (checkboxListener != null) {
            checkboxListener.onClickAllowBtn();
        }
    }

    public void checkboxDialogOnDismiss() {
        if (checkboxListener != null) {
            checkboxListener.onDismiss();
        }
    }

    /**
     * allow, refuse and dismiss forward to the UI dialog listener and do nothing when none is set.
     */
    public void allow() {
        if (uiDialogListener != null) {
            uiDialogListener.allow();
        }
    }

    public void refuse() {
        if (uiDialogListener != null) {
            uiDialogListener.refuse();
        }
    }

    public void dismiss() {
        if (uiDialogListener != null) {
            uiDialogListener.dismiss();
        }
    }

    private static ProgressUpdateListener progressUpdateListener = null;

    /**
     * Keeps the first listener: a second call before releaseProgressUpdateListener leaves the old
     * one in place, so a new receiver must release the previous one first.
     */
    public void setProgressUpdateListener(ProgressUpdateListener listener) {
        if (progressUpdateListener == null) {
            progressUpdateListener = listener;
        }
    }

    public void releaseProgressUpdateListener() {
        progressUpdateListener = null;
    }

    /**
     * Example: update(40) reaches the registered listener's update(40); with no listener it is a
     * no-op.
     */
    public void update(int progress) {
        if (progressUpdateListener != null) {
            progressUpdateListener.update(progress);
        }
    }

    public void begin() {
        if (progressUpdateListener != null) {
            progressUpdateListener.begin();
        }
    }

    /**
     * Three-value overload, forwarded unchanged; the receiver decides how to use each value.
     */
    public void update(int maxVersion,int curVersion, int maxStep) {
        if (progressUpdateListener != null) {
            progressUpdateListener.update(maxVersion, curVersion, maxStep);
        }
    }

    /**
     * Public static, so code can also read or assign this slot directly, bypassing the first-wins
     * check in the setter.
     */
    public static FinishDecompressListener finishDecompressListener = null;
    public void setFinishDecompressListener(FinishDecompressListener listener) {
        if (finishDecompressListener == null) {
            finishDecompressListener = listener;
        }
    }

    public void releaseFinishDecompressListener() {
        finishDecompressListener = null;
    }

    /**
     * Passes the success flag and reason straight through to the decompression listener.
     */
    public void finishDeCompress(boolean isSuccess, String reason) {
        if (finishDecompressListener != null) {
            finishDecompressListener.finish(isSuccess, reason);
        }
    }

    public static ParseResourceFinishListener parseResourceFinishListener = null;
    public void setParseResourceFinishListener(ParseResourceFinishListener listener) {
        if (parseResourceFinishListener == null) {
            parseResourceFinishListener = listener;
        }
    }

    public void releaseParseResourceFinishListener() {
        parseResourceFinishListener = null;
    }

    public void finishParseResource() {
        if (parseResourceFinishListener != null) {
            parseResourceFinishListener.finish();
        }
    }

    public static DialogListener dialogListener = null;

    /**
     * First registration wins, as with the other conditional setters; release before registering a
     * different dialog listener.
     */
    public void setDialogListener(DialogListener listener) {
        if (dialogListener == null) {
            dialogListener = listener;
        }
    }

    public void releaseDialogListener() {
        dialogListener = null;
    }

    public void allowDialogListener() {
        if (null != dialogListener) {
            dialogListener.allow();
        }
    }

    public void cancelDialogListener() {
        if (null != dialogListener) {
            dialogListener.cancel();
        }
    }

    public static PermissionGameListener permissionGameListener = null;
    /**
     * Despite its name this registers the permission listener, with the same first-wins rule.
     */
    public void permissionGameListener(PermissionGameListener listener) {
        if (permissionGameListener == null) {
            permissionGameListener = listener;
        }
    }

    public void releasePermissionGameListener() {
        permissionGameListener = null;
    }

    public void onNeverAskAgain() {
        if (null != permissionGameListener) {
            permissionGameListener.onNeverAskAgain();
        }
    }

    public void onPermissionDenied() {
        if (null != permissionGameListener) {
            permissionGameListener.onPermissionDenied();
        }
    }

    /**
     * Maps onPermissionNeed to the listener's need method.
     */
    public void onPermissionNeed() {
        if (null != permissionGameListener) {
            permissionGameListener.need();
        }
    }

    public static ToGameListener toGameListener = null;
    public void setToGameListener(ToGameListener listener) {
        if (toGameListener == null) {
            toGameListener = listener;
        }
    }

    public void releaseToGameListener() {
        toGameListener = null;
    }

    public void updateSuccess() {
        if (null != toGameListener) {
            toGameListener.updateSuccess();
        }
    }

    /**
     * Forwards the channel and game package strings as given.
     */
    public void hadStopped(String channel, String gamePkg) {
        if (null != toGameListener) {
            toGameListener.hadStopped(channel, gamePkg);
        }
    }

    public void onException(String message) {
        if (null != toGameListener) {
            toGameListener.onException(message);
        }
    }

    public static TestChangeListener testChangeListener = null;
    /**
     * Same first-wins rule; changeIcon, changeTitle and changeContent below each forward one
     * string.
     */
    public void setTestChangeListener(TestChangeListener listener) {
        if (testChangeListener == null) {
            testChangeListener = listener;
        }
    }

    public void releaseTestChangeListener() {
        testChangeListener = null;
    }

    public void changeIcon(String iconUrl) {
        if (null != testChangeListener) {
            testChangeListener.changeIcon(iconUrl);
        }
    }

    public void changeTitle(String title) {
        if (null != testChangeListener) {
            testChangeListener.changeTitle(title);
        }
    }

    public void changeContent(String content) {
        if (null != testChangeListener) {
            testChangeListener.changeContent(content);
        }
    }

}
