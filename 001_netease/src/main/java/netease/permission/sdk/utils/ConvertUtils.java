/*
 * Turns a byte array into hexadecimal text, two digits per byte, in lower or upper case.
 */
package netease.permission.sdk.utils;

public final class ConvertUtils {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private ConvertUtils() {
    }

    /**
     * Two hex digits per byte, lower case; null gives null.
     */
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, true);
    }

    public static String toHexString(byte[] bytes, boolean lowerCase) {
        if (bytes == null) return null;
        char[] digits = lowerCase ? HEX_LOWER : HEX_UPPER;
        // An empty array yields an empty string.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends a negative byte, so the mask keeps only the high nibble: byte
            // -1 maps to index 15 twice, giving "ff".
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
