package netease.permission.sdk.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Counts the "%s" placeholders in text, for example 2 in "Agree %s and %s".
     */
    public static int checkSubCount(String text) {
        int count = 0;
        for (int i = text.indexOf("%s"); i >= 0; i = text.indexOf("%s", i + 2)) {
            count++;
        }
        return count;
    }

    /**
     * True for null, "" and text made of whitespace only.
     */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }
}
