package com.zalvitor.taxidriver.orderapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.stub.TaxiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host does: the stand-in server, the main looper, and the activities the app starts. */
public final class AppRun {
    /**
     * Static and started once per test JVM; each test only points the app at it again.
     */
    private static TaxiServer server;
    private static String url;
    private static int accounts;
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public Activity activity;

    /** Starts the stand-in server once, points the app at it and grants location as the user would. */
    public static TaxiServer server() throws Exception {
        // Earlier activities are stopped before anything else, so their timers do not hit the
        // server with the new settings.
        stopAll();
        if (server == null) {
            server = new TaxiServer();
            url = server.start();
        }
        // Set on every call, as the app's settings may have changed since.
        AppSettings.setServerUrl(url);
        // Frames wait for the clock, so the endless progress animations run only while time passes.
        ShadowChoreographer.setPaused(true);
        // One frame per 16 ms of idled looper time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return server;
    }

    /** A new account signed in through the stand-in; the app started and waiting on the pickup map. */
    public static AppRun signedIn() throws Exception {
        // The counter makes each phone number unique: "36201000000", then "36201000001". 1000000
        // keeps it at seven digits.
        AppSettings.setToken(server().signIn("3620" + (1000000 + accounts++), "Anna", "Kiss", "anna@example.com"));
        AppRun app = new AppRun().launch(SplashScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Up to 30 s of wall time for splash, sign-in and the map to load.
        if (!app.until(30000, () -> app.on(ActivityMain.class, "nav_fragment_pickup_map")))
            throw new AssertionError("not on the pickup map: " + app.activity + " " + app.destination());
        return app;
    }

    public AppRun launch(Class<? extends Activity> type, Intent intent) {
        activity = start(type, intent);
        return this;
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Every controller is kept so that stopAll can tear it down later.
        started.add(controller);
        return controller.setup().get();
    }

    /** Stops the activities earlier tests left running, so their screens' timers poll the server no more. */
    public static void stopAll() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                // Each controller is torn down on its own, so one failure does not keep the rest
                // running.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already stopped, or its test environment is gone
            }
        }
        started.clear();
    }

    /** Runs the main looper (time included) until the condition holds, following started activities. */
    public boolean until(long millis, BooleanSupplier done) {
        // Measured in wall time, not looper time.
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper clock by 100 ms, firing posted tasks and timers
            // due in it.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
            if (done.getAsBoolean()) return true;
            try {
                // Real time for background threads, such as network replies, to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the condition never held.
                return false;
            }
        }
        return false;
    }

    /** Lets answers and timers settle for the given time. */
    public void run(long millis) {
        until(millis, () -> false);
    }

    private void follow() {
        // Takes at most one started activity per round; getNextStartedActivity consumes it.
        final Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents without an explicit component, for example choosers, are left alone.
        if (next == null || next.getComponent() == null) return;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = start(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The id name of the current navigation destination, or null. */
    public String destination() {
        if (!(activity instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment) {
                NavDestination d = ((NavHostFragment) f).getNavController().getCurrentDestination();
                // The resource entry name, for example "nav_fragment_pickup_map".
                return d == null ? null : activity.getResources().getResourceEntryName(d.getId());
            }
        }
        return null;
    }

    public boolean on(Class<? extends Activity> type, String destination) {
        // A null destination matches any destination of that activity.
        return type.isInstance(activity) && (destination == null || destination.equals(destination()));
    }
}
