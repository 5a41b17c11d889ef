/*
 * Creates the native activity for a launch that asked to use the patched library through the
 * "new_so" intent extra. While that flag is set, each stage is written to the "lastMsg" preference
 * before it runs, and the value is cleared only after base onCreate returns. A leftover value
 * makes the next installDownloadedSo discard the patch. If the package manager hook or base
 * onCreate fails, the client restarts and cleans up.
 */
package com.netease.neox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HookPackageManagerHelper {
	private Client m_client = null;
	public boolean m_need_load_new_so = false;

	HookPackageManagerHelper(Client client) {
		m_client = client;

		Bundle bundle = client.getIntent().getExtras();

		if (bundle != null) {
			// Stays false when there are no extras or no "new_so" key.
			m_need_load_new_so = bundle.getBoolean("new_so", false);
		}
	}

	public void hookNativeActivityPackage(Bundle savedInstanceState) {
		logLastPatchSoStatus("onCreate");

		NativeInterface.Dummy();

		if (m_need_load_new_so) {
			// On failure, base onCreate is never called.
			if (!hookPMSForNativeActivity()) {
				m_client.restart_and_cleanup();
				return;
			}
		}

		logLastPatchSoStatus("before NativeActivity onCreate");
		try {
			NativeInterface.Dummy();
			m_client.CallBaseOnCreate(savedInstanceState);
		} catch (Throwable e) {
			Log.e("NativeLibararyLoader", "Fail to create NativeActivity");
			logLastPatchSoThrowable(e);
			m_client.restart_and_cleanup();
			return;
		}

		onPatchSoSuccess();
	}

	/**
	 * Does nothing unless the new library is being loaded, so ordinary launches never write
	 * lastMsg.
	 */
	private void logLastPatchSoStatus(String msg) {
		if (!m_need_load_new_so) {
			return;
		}
		SharedPreferences.Editor editor = m_client.getSharedPreferences("neox_native_lib_loader", Context.MODE_PRIVATE)
				.edit();
		editor.putString("lastMsg", msg);
		editor.commit();
		Log.i("NativeLibararyLoader", msg);
	}

	private void logLastPatchSoThrowable(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		logLastPatchSoStatus(sw.toString());
	}

	private void onPatchSoSuccess() {
		logLastPatchSoStatus("");
	}

	private boolean hookPMSForNativeActivity() {
		// Above API 23 no hook is applied, and the method reports success.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			return true;
		}
		try {
			FakePackageManagerForNative.hookPMS(m_client);
			return true;
		} catch (Throwable e) {
			Log.e("NativeLibararyLoader", "Fail to modify packageManager");
			logLastPatchSoThrowable(e);
			return false;
		}
	}

}
