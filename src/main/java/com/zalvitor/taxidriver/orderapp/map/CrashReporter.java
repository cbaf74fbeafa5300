package com.zalvitor.taxidriver.orderapp.map;

import android.util.Log;

/**
 * Breadcrumb log and non-fatal error reports. No reporting service is bundled, so both go to
 * Logcat.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void recordException(Throwable t) {
        Log.w(TAG, "non-fatal", t);
    }

    public void report(String msg) {
        // Wrapping the message in an exception makes the log show a stack trace pointing at the
        // caller.
        recordException(new RuntimeException(msg));
    }
}
