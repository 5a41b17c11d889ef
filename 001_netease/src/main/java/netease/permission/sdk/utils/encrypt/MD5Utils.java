package netease.permission.sdk.utils.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import netease.permission.sdk.utils.CloseUtils;
import netease.permission.sdk.utils.ConvertUtils;
import netease.permission.sdk.utils.StringUtils;
import netease.permission.sdk.utils.Logger;

public final class MD5Utils {

    private static final String TAG = "MD5Utils";

    private MD5Utils() {
    }

    /**
     * get the md5 of a string
     *
     * @param origin the src
     * @return the md5 hex string
     */
    public static String md5(String origin) {
        String result = null;
        try {
            if (null == origin) return result;
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            result = md5(origin.getBytes());
        } catch (Exception e) {
            Logger.error(TAG, e, "md5");
            result = null;
        }
        return result;
    }

    /**
     * get the md5 of a byte array
     *
     * @param content the bytes to digest
     * @return the md5 hex string
     */
    public static String md5(byte[] content) {
        if (null == content) return null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content);
            // The only difference from md5Upper(byte[]) is the flag passed to
            // ConvertUtils.toHexString.
            return ConvertUtils.toHexString(md5.digest(), true);
        } catch (Exception e) {
            Logger.error(TAG, e, "md5");
            return null;
        }
    }

    /**
     * get the md5 of a string
     *
     * @param origin the src
     * @return the md5 hex string
     */
    public static String md5Upper(String origin) {
        String result = null;
        try {
            if (null == origin) return result;
            result = md5Upper(origin.getBytes());
        } catch (Exception e) {
            Logger.error(TAG, e, "md5Upper");
            result = null;
        }
        return result;
    }

    /**
     * get the md5 of a byte array
     *
     * @param input the bytes to digest
     * @return the md5 hex string
     */
    public static String md5Upper(byte[] input) {
        if (null == input) return null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            // This passes false where md5(byte[]) passes true; the rest of the hashing is
            // identical.
            return ConvertUtils.toHexString(md5.digest(), false);
        } catch (Exception e) {
            Logger.error(TAG, e, "md5Upper");
            return null;
        }
    }

    /**
     * 获取文件的md5数值
     *
     * @param filePath 文件地址
     * @return 文件的md5字节数组
     */
    public static byte[] getFileMD5(String filePath) {
        // A blank path becomes null, so the result is null and the file system is never touched.
        return getFileMD5(StringUtils.isSpace(filePath) ? null : new File(filePath));
    }

    /**
     * 获取文件的md5值
     *
     * @param filePath 文件地址
     * @return 文件的md5值
     */
    public static String getFileMD5ToHexString(String filePath) {
        return getFileMD5ToHexString(StringUtils.isSpace(filePath) ? null : new File(filePath));
    }

    /**
     * 获取文件的md5值
     *
     * @param file 文件
     * @return 文件的md5值
     */
    public static String getFileMD5ToHexString(File file) {
        // A null digest, from a null file or a read failure, is passed to toHexString unchanged.
        return ConvertUtils.toHexString(getFileMD5(file));
    }

    /**
     * 获取文件的md5
     *
     * @param file 文件
     * @return 文件的md5
     */
    public static byte[] getFileMD5(File file) {
        if (file == null) return null;
        DigestInputStream digestInputStream = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fis, md5);
            byte[] buffer = new byte[256 * 1024];
            // The loop reads until read returns -1 at end of file; every byte read updates the
            // digest.
            while (true) {
                if (!(digestInputStream.read(buffer) > 0)) break;
            }
            md5 = digestInputStream.getMessageDigest();
            return md5.digest();
        } catch (Exception e) {
            // An I/O or algorithm failure is logged and reported as null, never thrown.
            Logger.error(TAG, e, "getFileMD5");
            return null;
        } finally {
            CloseUtils.closeIOQuietly(digestInputStream);
        }
    }

}
