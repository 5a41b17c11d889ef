/*
 * Drives the camera permission request for a RequestSdkBase target, choosing among an immediate
 * callback, an explanation dialog, the system prompt and the settings page.
 * needCAMERAWithPermissionCheck starts the flow. It reloads the firstTwoBtn and shouldRetry flags
 * through SPUtils, then branches on the granted state, the system's rationale answer and stored
 * keys recording an earlier result and a never-ask-again state. Dialog buttons act through the
 * shared PermissionRequest, whose proceed opens the system prompt. That prompt's result must reach
 * onRequestPermissionsResult, which stores the keys and decides between success, a retry, denial
 * or settings.
 */
package netease.permission.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.utils.SPUtils;

 final class RequestSdkBasePermissionSDK {
	/**
	 * The same code is passed to requestPermissions and to goSetting, and
	 * onRequestPermissionsResult ignores any other code.
	 */
	public final int REQUEST_NEEDCAMERA = 0;

	/**
	 * The entry methods create this lazily and then reuse it, so once it is built for one target
	 * it keeps serving later calls, even if they pass a different target.
	 */
	public PermissionRequest mPermissionRequestNEEDCAMERA = null;

	/**
	 * Counts denials during this object's lifetime. It is not stored, so each new instance starts
	 * at 0.
	 */
	public int timeIsShowRationalDialogREQUEST_NEEDCAMERA = 0;

	public final  String[] PERMISSION_NEEDCAMERA = new String[]{Manifest.permission.CAMERA};

	/**
	 * This is written under the reasonDialogFieldName key at the start of every check, so later
	 * reads of that key return this field's value.
	 */
	public Boolean reasonDialogFieldNameNEEDCAMERA = true;
	/**
	 * This is the default for reads of the HAS_BEEN_SET_NEVER_ASK_AGAIN_ key, and it is written
	 * back to that key on every denied or granted result.
	 */
	public boolean HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA = false;

	/**
	 * firstTwoBtn chooses the two-button rationale dialog over the one-button dialog; shouldRetry
	 * allows the rationale to be shown once more after a first denial. Both are reloaded on each
	 * check with defaults true and false, and UIKitSDK.updateConfig writes them.
	 */
	public boolean firstTwoBtn = true;
	public boolean shouldRetry = false;

	public RequestSdkBasePermissionSDK() {
	}

	 final void needCAMERAWithPermissionCheck(RequestSdkBase target) {
		if (mPermissionRequestNEEDCAMERA == null) {
			mPermissionRequestNEEDCAMERA = new RequestSdkBaseNeedCAMERAPermissionRequest(target);
		}

		// Each key is a prefix plus Arrays.toString of the permission array, for example
		// "reasonDialogFieldName[android.permission.CAMERA]"; the hasRequestPermission_ and
		// HAS_BEEN_SET_NEVER_ASK_AGAIN_ keys use the same suffix.
		SPUtils.putBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA),reasonDialogFieldNameNEEDCAMERA);

		firstTwoBtn = SPUtils.getBoolean((Activity)target.getContext(),"firstTwoBtn",true);
		shouldRetry = SPUtils.getBoolean((Activity)target.getContext(),"shouldRetry",false);

		if (PermissionUtils.hasSelfPermissions((Activity)target.getContext(), PERMISSION_NEEDCAMERA)) {
			target.needCAMERA(); //permission granted
		} else if (PermissionUtils.shouldShowRequestPermissionRationale((Activity)target.getContext(),PERMISSION_NEEDCAMERA)) {
			// The system asks for a rationale, so an explanation is shown first, and its allow
			// button leads to the system prompt.
			if(firstTwoBtn){
				needCAMERAWithRationalDialog(target);
			}else{
				needCAMERAWithDialog(target);
			}

		} else {
			// No result has been stored by onRequestPermissionsResult yet, so the explanation is
			// skipped only when the reason flag is false.
			if (!SPUtils.getBoolean((Activity)target.getContext(), "hasRequestPermission_" + Arrays.toString(PERMISSION_NEEDCAMERA), false)) {
				if (!SPUtils.getBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA), reasonDialogFieldNameNEEDCAMERA)) {
					mPermissionRequestNEEDCAMERA.proceed();
				}else{
					if(firstTwoBtn){
						needCAMERAWithRationalDialog(target);
					}else{
						needCAMERAWithDialog(target);
					}
				}
			} else if (SPUtils.getBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA) && SPUtils.getBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA), reasonDialogFieldNameNEEDCAMERA)) {
				// An earlier result stored never-ask-again. With the reason flag set, the user is
				// shown an explanation before settings; without it, goSetting opens settings
				// directly.
				needCAMERAGoToSettingPage(target);
			} else if (SPUtils.getBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA) && !SPUtils.getBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA), reasonDialogFieldNameNEEDCAMERA)) {
				UIUtils.goSetting((Activity)target.getContext(), REQUEST_NEEDCAMERA);
			} else {
				// A result is stored but never-ask-again is not, and the system gives no
				// rationale, so never-ask-again is reported without opening anything.
				target.onNeverAskAgainCAMERA();
			}
		}
	}

	 /**
	  * The target is held weakly, so every action does nothing once the target has been collected;
	  * cancel and refuse both end in onPermissionDeniedCAMERA.
	  */
	 public final class RequestSdkBaseNeedCAMERAPermissionRequest implements PermissionRequest {
		public final WeakReference<RequestSdkBase> weakTarget;

		public RequestSdkBaseNeedCAMERAPermissionRequest(RequestSdkBase target) {
			this.weakTarget = new WeakReference<RequestSdkBase>(target);
		}

		@Override
		public void proceed() {
			RequestSdkBase target = weakTarget.get();
			if (target == null) {
				return;
			}

			// The result comes back with code REQUEST_NEEDCAMERA and has to be forwarded to this
			// class's onRequestPermissionsResult.
			ActivityCompat.requestPermissions((Activity)target.getContext(), PERMISSION_NEEDCAMERA, REQUEST_NEEDCAMERA);
		}

		@Override
		public void cancel() {
			RequestSdkBase target = weakTarget.get();
			if (target == null) {
				return;
			}

			target.onPermissionDeniedCAMERA();
		}

		@Override
		public void refuse() {
			final RequestSdkBase target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onPermissionDeniedCAMERA();
		}

	}

	/**
	 * One-button variant used when firstTwoBtn is false: allow proceeds to the system prompt,
	 * refuse reports denial, and dismiss does nothing.
	 */
	final void needCAMERAWithDialog(final RequestSdkBase target) {
		if (mPermissionRequestNEEDCAMERA == null) {
			mPermissionRequestNEEDCAMERA = new RequestSdkBaseNeedCAMERAPermissionRequest(target);
		}

		UIOneBtnPermissionDialog uiBaseDialog = new UIOneBtnPermissionDialog((Activity)target.getContext());

		uiBaseDialog.setCallback(new UIDialogListener(){

			@Override
			public void refuse() {
				mPermissionRequestNEEDCAMERA.refuse();
			}

			@Override
			public void allow() {
				mPermissionRequestNEEDCAMERA.proceed();
			}

			@Override
			public void dismiss() {
			}

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		uiBaseDialog.show();

		uiBaseDialog.setMessage(PERMISSION_NEEDCAMERA);
	}

	/**
	 * Like needCAMERAWithDialog, this does not store hasRequestPermission_; only a system result
	 * does.
	 */
	final void needCAMERAWithRationalDialog(final RequestSdkBase target) {

		if (mPermissionRequestNEEDCAMERA == null) {
			mPermissionRequestNEEDCAMERA = new RequestSdkBaseNeedCAMERAPermissionRequest(target);
		}

		// Wiring is the same as needCAMERAWithDialog, but with the two-button dialog; this is also
		// the dialog a retry shows after the first denial.
		UITwoBtnPermissionDialog uiBaseDialog = new UITwoBtnPermissionDialog((Activity)target.getContext());

		uiBaseDialog.setCallback(new UIDialogListener(){

			@Override
			public void refuse() {
				mPermissionRequestNEEDCAMERA.refuse();
			}

			@Override
			public void allow() {
				mPermissionRequestNEEDCAMERA.proceed();
			}

			@Override
			public void dismiss() {
			}

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
		uiBaseDialog.show();

		uiBaseDialog.setMessage(PERMISSION_NEEDCAMERA);
	}
	
	/**
	 * Quit reports never ask again to the target; Go Setting opens the settings page.
	 */
	final void needCAMERAGoToSettingPage(final RequestSdkBase target) {

		// These callbacks do not use mPermissionRequestNEEDCAMERA, so this dialog does not depend
		// on that request existing.
		UITwoBtnPermissionDialog dialog = new UITwoBtnPermissionDialog((Activity) target.getContext());
		dialog.setCallback(new UIDialogListener() {

			@Override
			public void refuse() {
				// This calls the listener's own empty dismiss, not the dialog's.
				dismiss();
				target.onNeverAskAgainCAMERA();
			}

			@Override
			public void allow() {
				UIUtils.goSetting((Activity) target.getContext(),REQUEST_NEEDCAMERA);
			}

			@Override
			public void dismiss() {
			}

			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});

		dialog.show();
		dialog.setMessage("Go To Setting Page");
		dialog.setPositiveButtonText("Go Setting");
		dialog.setNegativeButtonText("Quit");
	}

	/**
	 * Any REQUEST_NEEDCAMERA result first stores hasRequestPermission_ as true, which moves later
	 * checks out of the first-request branch.
	 */
	final void onRequestPermissionsResult(RequestSdkBase target, int requestCode, int[] grantResults) {
		if (requestCode == REQUEST_NEEDCAMERA) {
			SPUtils.putBoolean((Activity)target.getContext(), "hasRequestPermission_" + Arrays.toString(PERMISSION_NEEDCAMERA), true);
			// When granted, never-ask-again is cleared in memory and in storage, then success is
			// reported.
			if (PermissionUtils.verifyPermissions(grantResults)) {
				HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA = false;
				SPUtils.putBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA);
				target.needCAMERA();
			} else {
				// With shouldRetry true, a first denial that still has a rationale sets the count
				// to 1, shows the rationale again and raises it to 2; a second denial then reports
				// onPermissionDeniedCAMERA.
				timeIsShowRationalDialogREQUEST_NEEDCAMERA++;
				HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA = false;
				SPUtils.putBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA);
				if (PermissionUtils.shouldShowRequestPermissionRationale((Activity)target.getContext(), PERMISSION_NEEDCAMERA)) {
					if (timeIsShowRationalDialogREQUEST_NEEDCAMERA == 1) {
						if(shouldRetry){
							needCAMERAWithRationalDialog(target);
							timeIsShowRationalDialogREQUEST_NEEDCAMERA++;
						}else{
							target.onPermissionDeniedCAMERA();    // 用户选择了拒绝，但没有勾选：不再询问
						}
					} else {
						target.onPermissionDeniedCAMERA();}
				} else {
					// When a denial comes with no rationale, it is treated as never-ask-again and
					// stored. The reads just below then pick the settings dialog when the reason
					// flag is true, or open settings directly when it is false.
					HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA = true;
					SPUtils.putBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA);
					if (SPUtils.getBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA) && SPUtils.getBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA), reasonDialogFieldNameNEEDCAMERA)) {
						needCAMERAGoToSettingPage(target);
					} else if (SPUtils.getBoolean((Activity)target.getContext(), "HAS_BEEN_SET_NEVER_ASK_AGAIN_" + Arrays.toString(PERMISSION_NEEDCAMERA), HAS_BEEN_SET_NEVER_ASK_AGAIN_NeedCAMERA) && !SPUtils.getBoolean((Activity)target.getContext(), "reasonDialogFieldName" + Arrays.toString(PERMISSION_NEEDCAMERA), reasonDialogFieldNameNEEDCAMERA)) {
						UIUtils.goSetting((Activity)target.getContext(),REQUEST_NEEDCAMERA);
					} else {
						target.onNeverAskAgainCAMERA();
					}
				}
			}
			return;
		}
	}
}
