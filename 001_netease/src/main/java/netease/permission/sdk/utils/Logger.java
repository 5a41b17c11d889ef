/*
 * Static logger gated by the enabled flag: each public call returns at once while it is false.
 * Otherwise it builds the message text and hands it to printLog, which passes it to the registered
 * LogListener and, when printToConsole is set, to standard output. Shorter overloads fill in the
 * default tag and a null throwable.
 */
package netease.permission.sdk.utils;

public final class Logger {
    private static final String TAG = "Logger";

    private static boolean enabled = false;
    private static boolean printToConsole = false;
    private static LogListener listener;

    public interface LogListener {
        /**
         * @param type    1：debug    2：error
         */
        void onLog(int type, String tag, String message);
    }

    private Logger() {
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled == false) {
            return;
        }

        printLog(1, tag, format(format, args));
    }

    public static void debug(String format, Object... args) {
        debug(TAG, format, args);
    }

    public static void error(String tag, Throwable e, String format, Object... args) {
        if (enabled == false) {
            return;
        }

        printLog(2, tag, formatMessage(e, format, args));
    }

    public static void error(Throwable e, String format, Object... args) {
        error(TAG, e, format, args);
    }

    public static void error(String format, Object... args) {
        // The cast ties the null to the Throwable parameter, so the message is logged with the
        // default tag and no exception text.
        error((Throwable) null, format, args);
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static void printLog(int type, String tag, String msg) {
        // Reading the listener once into a local keeps the null check and the call on the same
        // object even if the field is changed meanwhile.
        LogListener logListener = listener;
        if (logListener != null) {
            logListener.onLog(type, tag, msg);
        }
        if (printToConsole) {
            // A null or empty tag prints the bare message; otherwise the output is "tag : msg".
            if (isEmpty(tag)) {
                System.out.println(msg);
            } else {
                System.out.println(tag + " : " + msg);
            }
        }
    }

    private static String formatMessage(Throwable e, String format, Object... args) {
        String message;
        try {
            if (e != null) {
                if (format != null) {
                    message = format(format, args);
                    // Example: format "load %s" with args {"x"} and an exception e gives "load x :
                    // " followed by e.toString().
                    message += (" : " + e.toString());
                } else {
                    message = e.toString();
                }
            } else {
                message = format(format, args);
            }
        } catch (Exception ex) {
            message = ex.toString();
        }

        return message;
    }

    private static String format(String format, Object... args) {
        String message;
        try {
            if (format == null) {
                message = "message is null";
            } else if (args == null) {
                message = "params is null";
            } else if (args.length == 0) {
                // With no args the format is returned unchanged, so a "%" in it is not read as a
                // specifier; any exception from String.format becomes the message text instead of
                // propagating.
                message = format;
            } else {
                message = String.format(format, args);
            }
        } catch (Exception ex) {
            message = ex.toString();
        }

        return message;
    }
}
