/*
 * Drives the app under Robolectric through its sign-in path, from the splash screen to the main
 * map, against the server that AppRun.server prepares. Each test starts SplashScreenActivity
 * through splash(), then checks which activity class and navigation destination it reached. It
 * types into views and hands results, permission answers and network callbacks back to the
 * activities, as the user or the system would. The Facebook account set in one test is cleared
 * after each test.
 */
package com.zalvitor.taxidriver.orderapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.stub.TaxiServer;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Typed on the sign-in screen, used to ask the server for the SMS code it issued, and expected
     * in AppSettings once the code is accepted.
     */
    private static final String PHONE = "+36201234567";

    /**
     * Runs after every test, so no later test starts with the account that the profile test signs
     * in.
     */
    @After
    public void signOutOfFacebook() {
        LoginManager.setSignedInAccount(null);
    }

    /**
     * Each call builds a new AppRun on a fresh intent; tests call it again to mimic a restart and
     * check where the saved settings now lead.
     */
    private static AppRun splash() {
        return new AppRun().launch(SplashScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
    }

    /**
     * Advances the main looper by 100 ms so that posted work, such as the dialog that follows a
     * permission result or the activity start after a click, has run before the shadows are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sets the whole text at once, without key events, so a watcher on the field sees a single
     * change.
     */
    private static void type(AppRun app, int id, String text) {
        ((EditText) app.activity.findViewById(id)).setText(text);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(AppRun app, int id) {
        return app.activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** An image of the given width as a gallery or the Facebook service hands it over. */
    private static Uri image(int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Only the width varies, so the width of the shown bitmap tells which image a view got: 40
        // for the gallery photo and 20 for the Facebook picture.
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The width in the path keeps two images with different widths from sharing one URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + width);
        // The supplier opens a new stream over the same PNG bytes on each read, so the image can
        // be loaded more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void locationPermissionIsAskedUntilGranted() throws Exception {
        AppRun.server();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the user leaves the splash within its second: nothing follows
        AppRun left = splash();
        // The back press comes before the splash's first second is over.
        left.activity.onBackPressed();
        AppRun.stopAll();
        // 1.5 s pass before the next launch; had the left splash gone on, its navigation would
        // already have happened by then.
        left.run(1500);
        AppRun app = splash();
        // With fine location denied, the first destination is the permission screen, and it
        // requests that permission.
        assertTrue(app.until(5000, () -> "navigation_permission".equals(app.destination())));
        ShadowActivity.PermissionsRequest ask = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        // denied for good: the rationale, whose OK opens the app's settings
        app.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // granted there: back from the settings the app asks again and goes on to the splash and the login
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // RESULT_CANCELED is passed, so the new check cannot rely on the result code; only the
        // now-granted permission lets the app go on.
        shadowOf(app.activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(app.until(20000, () -> app.on(ActivityCommonSigninAndProfile.class, "nav_fragment_phone")));
    }

    @Test
    public void newUserSignsInWithSmsCodeAndCreatesProfile() throws Exception {
        TaxiServer server = AppRun.server();
        String url = AppSettings.getServerUrl();
        // the server out of reach: the splash stays; it checks again when the connection comes back
        AppSettings.setServerUrl("http://127.0.0.1:1/");
        AppRun app = splash();
        app.run(2500);
        assertTrue(app.on(SplashScreenActivity.class, "navigation_splash"));
        // The URL is restored before the reconnect, so the check that the reconnect starts reaches
        // the server.
        AppSettings.setServerUrl(url);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback first sees the network lost; the 300 ms run lets the app
        // handle that before onAvailable signals that the connection is back.
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onLost(cm.getActiveNetwork());
        app.run(300);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onAvailable(cm.getActiveNetwork());
        // a new install: the login answers "register", the splash opens the phone sign-in
        assertTrue(app.until(20000, () -> app.on(ActivityCommonSigninAndProfile.class, "nav_fragment_phone")));
        Activity signIn = app.activity;

        // country code picker with search
        signIn.findViewById(R.id.rlClickConsumer).performClick();
        // Robolectric records the picker's intent without starting it, so the picker is built from
        // that intent and its result is handed back by hand.
        Intent pick = shadowOf(signIn).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ActivityPhoneNumbers.class, pick).setup().get();
        ((SearchView) picker.findViewById(R.id.search)).setQuery("hunga", false);
        ListView list = picker.findViewById(R.id.list);
        // The filter may apply after the query, so the test waits until exactly one entry remains
        // before it clicks it.
        assertTrue(app.until(5000, () -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertTrue(picker.isFinishing());
        shadowOf(signIn).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertEquals("+36", ((EditText) signIn.findViewById(R.id.edtPhone)).getText().toString());
        assertNotNull(((ImageView) signIn.findViewById(R.id.image_flag)).getDrawable());

        // Next and the terms link show once the number is long enough
        type(app, R.id.edtPhone, "+3620");
        assertTrue(!shown(app, R.id.btnNext) && !shown(app, R.id.tvTerm));
        type(app, R.id.edtPhone, PHONE);
        assertTrue(shown(app, R.id.btnNext) && shown(app, R.id.tvTerm));

        // terms of use
        signIn.findViewById(R.id.tvTerm).performClick();
        assertTrue(app.until(5000, () -> "nav_fragment_help_term".equals(app.destination())));
        assertTrue(((TextView) signIn.findViewById(R.id.tvContent)).getText().toString().startsWith("By using the app"));
        assertEquals("Terms of use", ((AppCompatActivity) signIn).getSupportActionBar().getTitle().toString());
        signIn.onBackPressed();
        assertTrue(app.until(5000, () -> "nav_fragment_phone".equals(app.destination())));

        // the SMS code: a wrong one shows the error, resend only after the countdown
        signIn.findViewById(R.id.btnNext).performClick();
        assertTrue(app.until(5000, () -> "smsVerificationFragment".equals(app.destination())));
        assertTrue(((TextView) signIn.findViewById(R.id.tvSmsInfo)).getText().toString().contains(PHONE));
        String first = server.smsCode(PHONE);
        // Chooses a code that surely differs from the issued one: "1111" when the real code is
        // "0000", otherwise "0000".
        type(app, R.id.otp_view, first.equals("0000") ? "1111" : "0000");
        assertTrue(app.until(5000, () -> shown(app, R.id.tvSmsError)));
        TextView resend = signIn.findViewById(R.id.tvSmsResend);
        resend.performClick();
        app.run(300);
        // A resend during the countdown issues no new code, so the server still holds the first
        // one.
        assertEquals(first, server.smsCode(PHONE));
        // Skipping more than a minute of looper time lets the countdown end and the resend text
        // return to info_resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(signIn.getString(R.string.info_resend), resend.getText().toString());
        resend.performClick();
        // The text leaving info_resend shows that the second resend started a new countdown.
        assertTrue(app.until(5000, () -> !resend.getText().toString().equals(signIn.getString(R.string.info_resend))));
        assertTrue(!shown(app, R.id.tvSmsError));
        type(app, R.id.otp_view, server.smsCode(PHONE));
        // Profile creation must run in a new activity instance, not in the sign-in one.
        assertTrue(app.until(5000, () -> app.activity != signIn && "nav_fragment_create_profile".equals(app.destination())));
        assertEquals(PHONE, AppSettings.getPhone());

        // a verified account without profile: the next start opens profile creation
        AppRun again = splash();
        assertTrue(again.until(20000, () -> again.on(ActivityCommonSigninAndProfile.class, "nav_fragment_create_profile")));

        // create profile: Next stays hidden while a field is empty; its own check shows the hint and sends nothing
        type(again, R.id.edtFirstName, "Eva");
        type(again, R.id.edtSurName, "Szabo");
        assertTrue(!shown(again, R.id.btnNext));
        again.activity.findViewById(R.id.btnNext).performClick();
        assertTrue(shown(again, R.id.tvMandatoryFields));
        again.run(500);
        assertTrue(again.on(ActivityCommonSigninAndProfile.class, "nav_fragment_create_profile"));
        assertNull(AppSettings.getFirstName());

        // Facebook fills the form from the signed-in account, its picture included
        Uri picture = image(20), photo = image(40);
        LoginManager.setSignedInAccount(new AccessToken("fb", new JSONObject()
                .put("firstName", "Eva").put("surname", "Kovacs").put("email", "eva@example.com").put("avatarUrl", picture)));
        again.activity.findViewById(R.id.btnFacebook).performClick();
        // Both the Next button and the avatar must show, so the form is complete and the picture
        // has loaded.
        assertTrue(again.until(5000, () -> shown(again, R.id.btnNext) && shown(again, R.id.ivAvatar)));
        assertEquals("Kovacs", ((EditText) again.activity.findViewById(R.id.edtSurName)).getText().toString());
        assertEquals("eva@example.com", ((EditText) again.activity.findViewById(R.id.edtEmail)).getText().toString());

        // photo: the picker starts, the returned image shows
        again.activity.findViewById(R.id.rlPhoto).performClick();
        Intent pickPhoto = shadowOf(again.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pickPhoto.getAction());
        shadowOf(again.activity).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(photo));
        // A width of 40, not 20, proves that the picked photo replaced the Facebook picture.
        assertEquals(40, ((BitmapDrawable) ((ImageView) again.activity.findViewById(R.id.ivAvatar)).getDrawable()).getBitmap().getWidth());

        again.activity.findViewById(R.id.btnNext).performClick();
        assertTrue(again.until(10000, () -> again.on(ActivityMain.class, "nav_fragment_pickup_map")));
        // The saved surname is the one Facebook filled in, not the one typed earlier.
        assertEquals("Kovacs", AppSettings.getSurname());

        // a complete profile: the next start goes straight to the main screen
        AppRun third = splash();
        assertTrue(third.until(20000, () -> third.on(ActivityMain.class, "nav_fragment_pickup_map")));
    }
}
