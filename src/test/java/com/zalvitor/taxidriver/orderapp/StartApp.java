/*
 * Launches the splash against the server and lets the app run in 100 ms steps, reading each step's
 * activity class and destination. It prints the last reading once it has stayed unchanged for 30
 * checks or 30 s of wall time have passed.
 */
package com.zalvitor.taxidriver.orderapp;

import android.content.Intent;

import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the app in its host, against the stand-in server (left out of the test run). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.server();
        AppRun app = new AppRun().launch(SplashScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        String last = "";
        int same = 0;
        final long end = System.currentTimeMillis() + 30000;
        while (same < 30 && System.currentTimeMillis() < end) {
            app.run(100);
            String now = app.activity.getClass().getSimpleName() + " / " + app.destination();
            // Counts consecutive repeats and resets on any change, so ending needs about 3 s of
            // one unchanged screen.
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        System.out.println("Started app ended on: " + last);
    }
}
