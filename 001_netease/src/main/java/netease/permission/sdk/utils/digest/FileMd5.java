package netease.permission.sdk.utils.digest;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import netease.permission.sdk.utils.CloseUtils;
import netease.permission.sdk.utils.ConvertUtils;
import netease.permission.sdk.utils.Logger;

public final class FileMd5 {

    private final static String TAG = "FileMd5";

    private FileMd5() {
    }

    /**
     * get the md5 of the file
     *
     * @param path a file
     * @return the md5 of the file represented by {@code path}
     */
    public static String getMd5Hex(final File path) {
        // The digest is null when path is null or hashing fails, and it is passed to toHexString
        // unchanged.
        byte[] digest = getMd5Bytes(path);
        return ConvertUtils.toHexString(digest);
    }

    /**
     * get the md5 of the file
     *
     * @param path a file
     * @return the md5 of the file represented by {@code path}
     */
    public static byte[] getMd5Bytes(final File path) {
        if (path == null) return null;
        DigestInputStream digestInputStream = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fis, md5);
            // The file is read in 256 KB chunks. DigestInputStream updates the MD5 as the bytes
            // pass through, and -1 at end of file ends the loop.
            byte[] buffer = new byte[256 * 1024];
            while (digestInputStream.read(buffer) > 0) ;
            md5 = digestInputStream.getMessageDigest();
            byte[] digest = md5.digest();
            return digest;
        } catch (Exception e) {
            Logger.error(TAG, e, "getFileMD5", new Object[0]);
            return null;
        } finally {
            // Closing the DigestInputStream also closes the FileInputStream it wraps.
            CloseUtils.closeIOQuietly(digestInputStream);
        }
    }

}
