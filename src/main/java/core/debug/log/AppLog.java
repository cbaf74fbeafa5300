/*
 * Static logging helpers over Android's Log. Overloads without a tag use the fixed app tag, and
 * every message goes through String.valueOf, so a null message is written as "null".
 */
package core.debug.log;

import android.util.Log;

/**
 * The app's logger: a thin Logcat wrapper with a fixed default tag.
 */
public final class AppLog {
    private static final String TAG = "OrderApp";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    /**
     * exception is another name for error with a throwable, and log below is another name for
     * debug with the default tag.
     */
    public static void exception(Throwable t, String msg) {
        error(t, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }
}
