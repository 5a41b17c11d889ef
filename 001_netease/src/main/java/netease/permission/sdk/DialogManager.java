/*
 * Builds progress dialogs from one shared instance: genProgress maps a type constant to an icon,
 * text or cycle dialog, passes it the ProgressData through init, and returns it as a
 * ProgressbarApi.
 */
package netease.permission.sdk;

import android.content.Context;

import netease.permission.sdk.dialog.progress.CycleProgressDialog;
import netease.permission.sdk.dialog.progress.IconProgressDialog;
import netease.permission.sdk.dialog.progress.TextProgressDialog;

public class DialogManager {

    public final static int PROGRESS_ICON = 0;
    public final static int PROGRESS_TEXT = 1;
    public final static int PROGRESS_CYCLE = 2;

    private static DialogManager instance = new DialogManager();


    public static DialogManager getInstance() {
        return instance;
    }

    boolean isBegin = false;

    private DialogManager() {

    }

    public ProgressbarApi genProgress(Context context, int type, ProgressData data) {
        ProgressbarApi progressBar = null;
        // A type other than the three constants returns null without calling init, so callers must
        // check the result; for example, type 3 gives null.
        switch (type) {
            case PROGRESS_ICON:
                progressBar = new IconProgressDialog(context);
                progressBar.init(data);
                break;
            case PROGRESS_TEXT:
                progressBar = new TextProgressDialog(context);
                progressBar.init(data);
                break;
            case PROGRESS_CYCLE:
                progressBar = new CycleProgressDialog(context);
                progressBar.init(data);
                break;
        }
        return progressBar;
    }

}
