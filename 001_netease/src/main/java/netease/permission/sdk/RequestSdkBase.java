/*
 * SdkBase subclass that serves as the target of the camera permission flow. Its account and
 * payment overrides are empty or return null. Its camera callbacks only log.
 * RequestSdkBasePermissionSDK calls needCAMERA when the permission is granted,
 * onPermissionDeniedCAMERA on refusal and onNeverAskAgainCAMERA when the system will no longer
 * ask. getContext returns the base class's myCtx, which that flow casts to Activity.
 */
package netease.permission.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

public class RequestSdkBase extends SdkBase {
    public String TAG = RequestSdkBase.class.getSimpleName();

    public RequestSdkBase(Context ctx) {
        super(ctx);

        // The constructor calls sdkOnCreate with a new empty Bundle, so the base creation setup
        // runs during construction with no saved state.
        Bundle savedInstanceState = new Bundle();
        sdkOnCreate(savedInstanceState);
    }

    @Override
    public void init(OnFinishInitListener listener) {

    }

    @Override
    public void login() {

    }

    @Override
    public String getChannel() {
        // Like getLoginSession and getLoginUid, this returns null, so callers get no channel or
        // login data from this class.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo orderData) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void upLoadUserInfo() {

    }


    public void needCAMERA() {
        Log.e(TAG,"needCAMERA,TYPE_REQUEST_PERMISSION");
    }


    /**
     * This only logs; the request is neither proceeded nor cancelled here.
     */
    public void onShowRationaleCAMERA(final PermissionRequest request) {
        Log.e(TAG,"onShowRationaleCAMERA,TYPE_REQUEST_PERMISSION");
    }


    public void onPermissionDeniedCAMERA() {
        Log.e(TAG,"onPermissionDeniedCAMERA,TYPE_REQUEST_PERMISSION");
    }

    public void onNeverAskAgainCAMERA() {
        Log.e(TAG,"onNeverAskAgainCAMERA,TYPE_REQUEST_PERMISSION");
    }

    public Context getContext() {
        return myCtx;
    }

    /**
     * This only delegates to the base class; it does not call the camera flow's
     * onRequestPermissionsResult.
     */
    @Override
    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void sdkOnCreate(Bundle savedInstanceState) {
        super.sdkOnCreate(savedInstanceState);
    }
}
