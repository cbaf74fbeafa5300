/*
 * Checks the profile screen under Robolectric: editing and saving the user's details, switching
 * the language, and logging out. The language switch recreates the activity, so the class installs
 * a shadow whose recreate() tears the old activity down and builds a new one from its saved state
 * on the next main-looper turn. The test waits until AppRun.activity refers to a new instance
 * before it reads the recreated screen. The default locale is captured per test instance and
 * restored afterwards.
 */
package com.zalvitor.taxidriver.orderapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow applies to every Activity in these tests, so the recreate triggered by the language
 * change goes through DeviceRecreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.DeviceRecreate.class)
public class ProfileTest {
    /** Recreates as a device does: an activity that finishes in onCreate is not started (Robolectric's would be). */
    @Implements(Activity.class)
    public static class DeviceRecreate extends ShadowActivity {
        @Implementation
        protected void recreate() {
            // The controller that built the activity is read through reflection; it drives the old
            // activity's lifecycle.
            ActivityController<?> old = ReflectionHelpers.getField(this, "controller");
            // Posting defers the rebuild to a later main-looper turn instead of running it inside
            // the caller.
            new Handler(Looper.getMainLooper()).post(() -> {
                Bundle state = new Bundle();
                // The state is saved during teardown so the new instance can be created and
                // restored from it.
                old.pause().stop().saveInstanceState(state).destroy();
                ActivityController<?> next = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent()).create(state);
                // An activity that finishes in its own onCreate is destroyed without being
                // started, resumed or shown.
                if (next.get().isFinishing()) next.destroy();
                else next.start().restoreInstanceState(state).postCreate(state).resume().visible();
            });
        }
    }

    /**
     * JUnit builds a new instance for each test, so this holds the default locale from before that
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Keeps a default locale changed during the test from carrying into later tests.
        Locale.setDefault(locale);
    }

    private static void openProfile(AppRun app) {
        View header = ((NavigationView) app.activity.findViewById(R.id.navView)).getHeaderView(0);
        // The header can only be tapped once the app has set its click listener, so the test waits
        // for that.
        assertTrue(app.until(5000, header::hasOnClickListeners));
        header.performClick();
        assertTrue(app.until(5000, () -> "nav_fragment_edit_profile".equals(app.destination())));
    }

    private static String text(AppRun app, int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    private static void answer(AppRun app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the test checks what follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void editProfileChangeLanguageAndLogOut() throws Exception {
        AppSettings.setFirstName("Anna");
        AppSettings.setSurname("Kiss");
        AppSettings.setEmail("anna@example.com");
        // Set before sign-in so the profile form opens with these values.
        AppRun app = AppRun.signedIn();

        // edit: Save only once something changed; the changes reach the server and the settings
        openProfile(app);
        assertEquals("Kiss", text(app, R.id.edtSurName));
        assertFalse(app.activity.findViewById(R.id.tvButtonSave).isEnabled());
        ((EditText) app.activity.findViewById(R.id.edtSurName)).setText("Nagy");
        ((EditText) app.activity.findViewById(R.id.edtEmail)).setText("anna.nagy@example.com");
        ((CompoundButton) app.activity.findViewById(R.id.switchNotification)).setChecked(true);
        assertTrue(app.activity.findViewById(R.id.tvButtonSave).isEnabled());
        app.activity.findViewById(R.id.tvButtonSave).performClick();
        assertTrue(app.until(5000, () -> "nav_fragment_pickup_map".equals(app.destination())));
        // No toast means the save reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Nagy", AppSettings.getSurname());
        assertEquals("anna.nagy@example.com", AppSettings.getEmail());
        // Only the notification switch was turned on; the email switch must stay off.
        assertTrue(AppSettings.isNotificationEnabled() && !AppSettings.isEmailEnabled());
        assertEquals("Anna Nagy", text(app, R.id.tvNavHeaderUserName));

        // the switches are kept; another language shows once the activity is recreated
        openProfile(app);
        assertTrue(((CompoundButton) app.activity.findViewById(R.id.switchNotification)).isChecked());
        assertFalse(((CompoundButton) app.activity.findViewById(R.id.switchEmail)).isChecked());
        assertEquals("English", text(app, R.id.tvLanguage));
        // Kept so the wait below can tell when the activity has been replaced by a new instance.
        ActivityMain before = (ActivityMain) app.activity;
        ((Spinner) app.activity.findViewById(R.id.spLanguage)).setSelection(1);
        // Selecting Hungarian recreates the activity; the wait allows up to 20 s for a new
        // instance to reach the pickup map.
        assertTrue(app.until(20000, () -> app.activity != before && app.on(ActivityMain.class, "nav_fragment_pickup_map")));
        assertEquals("hu", app.activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        openProfile(app);
        assertEquals("Magyar", text(app, R.id.tvLanguage));
        assertEquals("Mentés", text(app, R.id.tvButtonSave));

        // log out: confirmed, the session ends and the app goes back to the sign-in
        app.activity.findViewById(R.id.btnLogout).performClick();
        // The first dialog confirms the logout; the second shows the logged-out message and is
        // answered to continue.
        answer(app);
        assertTrue(app.until(5000, () -> "You have been logged out.".equals(dialogMessage())));
        answer(app);
        assertTrue(app.until(20000, () -> app.on(ActivityCommonSigninAndProfile.class, "nav_fragment_phone")));
        // Logging out clears the stored first name.
        assertNull(AppSettings.getFirstName());
    }

    private static String dialogMessage() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or it has no message view.
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
