// Stand-in for the Facebook SDK's FacebookSdk (the real one is set up by its own content provider).
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        // Never checks that the SDK is initialised, unlike the SDK's, which throws if not.
        return ActivityThread.currentApplication();
    }
}
