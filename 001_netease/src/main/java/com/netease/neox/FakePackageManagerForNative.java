package com.netease.neox;

import android.content.pm.ActivityInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Points NativeActivity at the patched engine library. On SDK 23 and below NativeActivity.onCreate
 * looks the library up in the nativeLibraryDir of the activity info that the package manager gives;
 * this wraps the process's package manager so that, for this app, that folder is the patch folder
 * (files/neox_lib_new, where the patched libclient.so is installed).
 */
public class FakePackageManagerForNative {
	static final String PATCH_LIB_DIR = "neox_lib_new";

	public static void hookPMS(final Client client) throws Exception {
		final String lib_dir = new File(client.getFilesDir(), PATCH_LIB_DIR).getPath();
		final String package_name = client.getPackageName();
		Class<?> activity_thread = Class.forName("android.app.ActivityThread");
		final Object real_pm = activity_thread.getDeclaredMethod("getPackageManager").invoke(null);
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object fake_pm = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result;
				try {
					result = method.invoke(real_pm, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				if ("getActivityInfo".equals(method.getName()) && result instanceof ActivityInfo) {
					ActivityInfo info = (ActivityInfo) result;
					if (package_name.equals(info.packageName))
						info.applicationInfo.nativeLibraryDir = lib_dir;
				}
				return result;
			}
		});
		Field s_pm = activity_thread.getDeclaredField("sPackageManager");
		s_pm.setAccessible(true);
		s_pm.set(null, fake_pm);
		// The context's package manager keeps the binder it was made with.
		Object app_pm = client.getPackageManager();
		Field m_pm = app_pm.getClass().getDeclaredField("mPM");
		m_pm.setAccessible(true);
		m_pm.set(app_pm, fake_pm);
	}
}
