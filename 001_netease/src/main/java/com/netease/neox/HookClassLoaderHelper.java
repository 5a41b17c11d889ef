/*
 * Copies a downloaded native library into the app's private patch directory after checking its
 * size and MD5 against the expected SOInfo, and records the result in shared preferences.
 * installDownloadedSo must run first, because it sets the context and root that the path getters
 * use. If the previous launch left a non-empty "lastMsg", the patch directory is wiped instead of
 * reinstalled. A successful copy sets the static m_need_use_new_so flag, and the finally block
 * stores the hacked flag and the collected error messages.
 */
package com.netease.neox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class HookClassLoaderHelper {

	/**
	 * Set by installDownloadedSo; getNeoxPatchLibPath dereferences it, so calling that getter
	 * before installing throws a NullPointerException.
	 */
	private Context m_client_context = null;
	private String  m_neox_root = "";
	/**
	 * Holds the expected relative path, size and md5 of the downloaded library; the copy and path
	 * methods dereference it, so it must be non-null.
	 */
	private SOInfo	 m_targetSOInfo	   = null;

	public HookClassLoaderHelper(SOInfo targetSOInfo){
		m_targetSOInfo = targetSOInfo;
	}

	public void installDownloadedSo(Context ctx, String neox_root) {
		m_client_context = ctx;
		m_neox_root = neox_root;
		SharedPreferences prefs=m_client_context.getSharedPreferences("neox_native_lib_loader", Context.MODE_PRIVATE);

		try {
			File dstDir=new File(getNeoxPatchLibPath());
			if(!dstDir.exists()){
				dstDir.mkdirs();
			}
			// HookPackageManagerHelper writes each launch stage here and clears it only after a
			// successful create, so a leftover value means the last patched launch failed and the
			// patch is discarded rather than retried.
			String lastMsg = prefs.getString("lastMsg", "");
			if (!lastMsg.isEmpty()) {
				Launcher.removeDirectory(dstDir.getPath());
				dstDir.mkdirs();
			} else {
				NativeLibararyLoader.installNavitveLibraryABI(m_client_context, dstDir.getPath());
				File dirSrc = new File(getNeoxDownloadedLibPath());
				// The copy is attempted only when installNavitveLibraryABI left
				// isClassLoaderHacked true.
				if(NativeLibararyLoader.isClassLoaderHacked) {
					//file download has already be checked by main app. just to make sure for what so ever.
					if(copySoFile(dirSrc, dstDir)) {
						HookClassLoaderHelper.m_need_use_new_so = true;
					} else{
						Log.e("NeoXDevice", String.format("[soPatch] copySoFile failed"));
					}
				} else{
					Log.e("NeoXDevice", String.format("[soPatch] NativeLibararyLoader.installNavitveLibraryABI() failed"));
				}
			}
		} catch (Throwable e) {
			// Throwable is caught so that no failure during patch installation reaches the caller.
			NativeLibararyLoader.onThrowable(e);
		} finally {
			// Runs on every path, including after exceptions, so the status is always saved;
			// commit writes synchronously.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isClassLoaderHacked", NativeLibararyLoader.isClassLoaderHacked);
			StringBuilder sb = new StringBuilder();
			sb.append("neox_native_lib_loader_");
			// The result looks like "neox_native_lib_loader_true" followed by one line for each
			// error message.
			sb.append(String.valueOf(NativeLibararyLoader.isClassLoaderHacked));

			for (String msg : NativeLibararyLoader.errorMsg) {
				sb.append("\n");
				sb.append(msg);
			}
			editor.putString("msg", sb.toString());
			editor.commit();
		}

	}

	/**
	 * Returns true only for a regular file whose length equals filesize and whose lowercase hex
	 * MD5 equals filemd5 exactly, so filemd5 must be lowercase and 32 characters long.
	 */
	public boolean CheckFileSizeMD5(File file, long filesize, String filemd5) {
		if (!file.isFile()) return false;
		byte[] buffer = new byte[65536];
		MessageDigest digest;
		int len;
		// Comparing sizes first avoids hashing a file that cannot match.
		if (file.length() != filesize) {
			Log.e("NeoXDevice", String.format("CheckFileSizeMD5 failed for %s, file sizes don't match", file.getName()));
			return false;
		}
		try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			Log.e("NeoXDevice", String.format("CheckFileSizeMD5 failed for %s, MD5 exception occurs.", file.getName()));
			e.printStackTrace();
			return false;
		}
		// Signum 1 keeps the value non-negative, but toString(16) drops leading zeros, so the loop
		// pads back to 32 characters; a digest starting with byte 0x0a gives 31 digits and one
		// zero is prepended.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		String md5 = bigInt.toString(16);
		String zeros = "";
		for(int i = 0; i < 32 - md5.length(); ++i)
		{
			zeros += "0";
		}
		md5 = zeros+md5;
		if (!md5.toLowerCase().equals(filemd5)) {
			Log.e("NeoXDevice", String.format("CheckFileSizeMD5 failed for %s, MD5s don't match.", file.getName()));
			return false;
		}
		return true;
	}

	/**
	 * Copies the single file src into directory dst under the same name. Returns false if dst
	 * cannot be made a directory, if src is a directory, if the check fails, or if the copy
	 * throws.
	 */
	private boolean copySoFile(File src, File dst) {
		if (!dst.exists()) {
			dst.mkdirs();
			if (!dst.exists()) return false;  //创建目录可能会失败
		} else if (!dst.isDirectory())
			return false;
		String name = src.getName();
		if (src.isDirectory())
			return false;
		else {
			if (CheckFileSizeMD5(src, m_targetSOInfo.filesize, m_targetSOInfo.md5)) {
				File dstFile = new File(dst, name);
				// The old copy is deleted so the new file replaces it.
				if (dstFile.exists()) dstFile.delete();
				FileChannel ic = null;
				FileChannel oc = null;
				try {
					ic = new FileInputStream(src).getChannel();
					oc = new FileOutputStream(dstFile).getChannel();
					ic.transferTo(0, ic.size(), oc);
				} catch (IOException e) {
					Log.e("NeoXDevice", "failed to copy so file " + name);
					e.printStackTrace();
					return false;
				} finally {
					try {
						if (ic != null) ic.close();
						if (oc != null) oc.close();
					}
					catch (IOException e) {}
				}
			} else {
				return false;
			}
		}
		return true;
	}



    /**
     * Searches dirSrc recursively for a file named libclient.so that passes the size and MD5
     * check, and copies it to the matching path under dst. Once a subdirectory returns true, later
     * subdirectories are skipped. Returns false for a missing or empty source.
     */
    private boolean copySoFolder(File dirSrc, File dst) {
        if (!dirSrc.exists() || !dirSrc.isDirectory())
            return false;
        if (!dst.exists()) {
            dst.mkdirs();
            if (!dst.exists()) return false;  //创建目录可能会失败
        } else if (!dst.isDirectory())
            return false;
        File[] files = dirSrc.listFiles();
        if (null == files || files.length == 0) return false;   //源文件夹为空

		boolean targetFileCopied = false;

		for (File f : files) {
            String name = f.getName();
			// just copy out the targetFile. 
			if (f.isDirectory()){
				if(!targetFileCopied){
					targetFileCopied = copySoFolder(new File(dirSrc, name), new File(dst, name));
				}
			} else {
				if (name.equals("libclient.so") && (CheckFileSizeMD5(f, m_targetSOInfo.filesize, m_targetSOInfo.md5)) ){
					File dstFile = new File(dst, name);
					if (dstFile.exists()) dstFile.delete();
					FileChannel ic = null;
					FileChannel oc = null;
					try {
						ic = new FileInputStream(f).getChannel();
						oc = new FileOutputStream(dstFile).getChannel();
						ic.transferTo(0, ic.size(), oc);
					} catch (IOException e) {
						Log.e("NeoXDevice", "failed to copy so file " + name);
						e.printStackTrace();
						return false;
					} finally {
						try {
							if (ic != null) ic.close();
							if (oc != null) oc.close();
						}
						catch (IOException e) {
						}
					}
					targetFileCopied = true;
				}
			}
		}
		return targetFileCopied;
	}
    
    
	/**
	 * On API 21 and later returns the preferred ABI; older devices fall back to CPU_ABI.
	 */
	public String getDeviceABI() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return Build.SUPPORTED_ABIS[0];
		}
		return Build.CPU_ABI;
	}

	public String getNeoxPatchLibPath() {
		File file = new File(m_client_context.getFilesDir(), m_patched_engine_so_path);
		return file.getPath();
	}

	private String getNeoxDownloadedLibPath() {
		// Resolves to m_neox_root + "/Documents/" + relativePath.
		File file = new File(m_neox_root + "/Documents/", this.m_targetSOInfo.relativePath);
		return file.getPath();
	}

	public final static String m_patched_engine_so_path = "neox_lib_new";

	/**
	 * Set only after a successful copy; it is static so other code can read it after installation.
	 */
	public static boolean m_need_use_new_so = false;

}
