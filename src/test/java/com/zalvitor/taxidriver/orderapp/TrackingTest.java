package com.zalvitor.taxidriver.orderapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking.FragmentSearching;
import com.zalvitor.taxidriver.orderapp.viewmodel.shared.ActiveOrderViewModel;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order is tracked, cancelled, paid and rated; GPS off and network loss on the pickup map. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /** Each new status the app saw, with what the bottom sheet showed then (driver, call, cancel shown as 1/0). */
    private final List<String> seen = new ArrayList<>();
    private final List<String> adverts = new ArrayList<>();
    private Intent dial;
    private boolean cancel;

    /**
     * The fix is stamped with the current clock so it reads as a recent position.
     */
    private static void locate() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47.4979);
        l.setLongitude(19.0548);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static String shown(View sheet, int id) {
        return sheet.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Watches the order and advert the app keeps; taps cancel or call where a user would. */
    private ActivityMain watch(AppRun app) {
        ActivityMain main = (ActivityMain) app.activity;
        View sheet = main.binding.pollingLayout;
        ActiveOrderViewModel vm = main.obtainViewModel(ActiveOrderViewModel.class);
        vm.getOrderInfo().observeForever(o -> {
            // Null values and repeats of the last status are skipped, so each status is recorded
            // once, in order.
            if (o == null || !seen.isEmpty() && seen.get(seen.size() - 1).startsWith(o.getStatus() + " ")) return;
            // Statuses after ONGOING record only the name and a trailing space, e.g.
            // "PAYMENT_REQUEST ". Earlier ones read e.g. "ALLOCATED 111 <source> > <dest>".
            seen.add(o.getStatus() + " " + (o.getStatus().ordinal() > OrderStatus.ONGOING.ordinal() ? "" : shown(sheet, R.id.llDriver)
                    + shown(sheet, R.id.btnCall) + shown(sheet, R.id.btnCancelOrder) + " " + text(sheet, R.id.tvSource) + " > " + text(sheet, R.id.tvDest)));
            // With the cancel flag set, the order is cancelled on its first SEARCHING status.
            if (o.getStatus() == OrderStatus.SEARCHING && cancel) sheet.findViewById(R.id.btnCancelOrder).performClick();
            if (o.getStatus() == OrderStatus.ALLOCATED) {
                // Adds an extra entry right after ALLOCATED: plate and driver name, with line
                // breaks in the name turned into spaces.
                seen.add(text(sheet, R.id.tvPlate) + " " + text(sheet, R.id.tvDriverName).replace('\n', ' '));
                sheet.findViewById(R.id.btnCall).performClick();
                // Keeps the dial intent started by the call button for the later check.
                dial = shadowOf(main).getNextStartedActivity();
            }
        });
        // Each advert value is recorded as its panel's visibility ("1"/"0"), followed by title and
        // message only when it is not null.
        vm.getAdvert().observeForever(a -> adverts.add(shown(sheet, R.id.llAdvert) + (a == null ? "" : " " + text(sheet, R.id.tvTitle) + " / " + text(sheet, R.id.tvMessage))));
        return main;
    }

    /** Waits on the pickup map until it has located the user and chosen a pickup point. */
    private static View located(AppRun app) {
        // The location is fed on every poll, so a fix arrives whenever the map starts listening.
        assertTrue(app.until(15000, () -> {
            locate();
            View next = app.activity.findViewById(R.id.btnNext);
            return app.on(ActivityMain.class, "nav_fragment_pickup_map") && next != null && next.isEnabled();
        }));
        return app.activity.findViewById(R.id.btnNext);
    }

    /** Places an order as the user does: pickup at the located position, drop-off searched, confirm. */
    private static void order(AppRun app) {
        View next = located(app);
        next.performClick();
        assertTrue(app.until(3000, () -> "nav_fragment_dropoff_point".equals(app.destination())));
        ((EditText) app.activity.findViewById(R.id.cedAddress)).setText("Heroes");
        ListView list = app.activity.findViewById(R.id.lvAddresses);
        assertTrue(app.until(5000, () -> list.getCount() > 0));
        // The row's own view is passed, because the list's click handling may read it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(app.until(3000, () -> "nav_fragment_order".equals(app.destination())));
        View confirm = app.activity.findViewById(R.id.btnConfirm);
        assertTrue(app.until(10000, confirm::isEnabled));
        confirm.performClick();
    }

    private static boolean onRate(AppRun app) {
        return app.on(ActivityMain.class, "nav_fragment_rate") && app.activity.findViewById(R.id.rbDriver) != null;
    }

    private static void rate(AppRun app, float stars, String comment) {
        ((RatingBar) app.activity.findViewById(R.id.rbDriver)).setRating(stars);
        ((EditText) app.activity.findViewById(R.id.etComment)).setText(comment);
        app.activity.findViewById(R.id.btnRateSend).performClick();
    }

    @Test
    public void orderIsTrackedCalledPaidWithSavedCardAndRated() throws Exception {
        AppRun app = AppRun.signedIn();
        ActivityMain main = watch(app);
        // An e-card the server knows (added as the e-card screen does) and a card it does not know.
        boolean[] added = new boolean[1];
        ApiClient.addEcard("1234567890", "7890", r -> added[0] = r.getStatus().isSuccess(), null);
        assertTrue(app.until(5000, () -> added[0]));
        // This card is never registered with the server, so paying with it is refused.
        AppDatabase.getInstance(main).cardDao().insert(new CardEntity("5555", "xxxx-5555", "12/30", "BANKCARD", null));
        AppDatabase.getInstance(main).cardDao().insert(new CardEntity("1234567890", "1234567890", "Anna Kiss", "TAXICARD", null));
        // The stand-in moves the order on at each poll, and the searching screen polls at once: a slow
        // device's pause lets the advert it fetches as it opens arrive before the next status does.
        main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main).getChildFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        if (f instanceof FragmentSearching) LockSupport.parkNanos(500_000_000L);
                    }
                }, false);
        order(app);

        View panel = main.binding.paymentLayout;
        assertTrue(app.until(30000, () -> app.on(ActivityMain.class, "nav_fragment_payment") && panel.getVisibility() == View.VISIBLE));
        String route = " Deak Ferenc ter > Heroes' Square";
        assertEquals("SEARCHING 001" + route, seen.get(0));
        assertEquals("ALLOCATED 111" + route, seen.get(1));
        // The plate entry, e.g. "TX-12 First Last": a driver name of exactly two words.
        assertTrue(seen.get(2), seen.get(2).matches("TX-\\d+ \\S+ \\S+"));
        assertEquals("ARRIVED 110" + route, seen.get(3));
        assertEquals("ONGOING 100" + route, seen.get(4));
        assertEquals("PAYMENT_REQUEST ", seen.get(5));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().getSchemeSpecificPart().matches("\\+3630\\d+"));
        assertTrue(adverts.toString(), adverts.contains("1 Welcome to Budapest / A taxi is on its way to Deak Ferenc ter"));
        // The last advert value hides the panel, so the advert is gone by the payment screen.
        assertEquals("0", adverts.get(adverts.size() - 1));
        assertTrue(text(panel, R.id.tvPrice).matches("\\d+ Ft"));
        assertTrue(PickupTest.map(app).getCameraPosition().zoom > 10); // fitted to the pickup and the drop-off

        // A card the server refuses: its message shows and the panel stays; then the known card pays.
        Spinner cards = panel.findViewById(R.id.spinnerCard);
        // Index 0 is the card the server refuses and index 1 is the registered one.
        assertEquals(2, cards.getCount());
        cards.setSelection(0);
        panel.findViewById(R.id.btnAccept).performClick();
        assertTrue(app.until(5000, () -> "Unknown card".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, panel.getVisibility());
        cards.setSelection(1);
        panel.findViewById(R.id.btnAccept).performClick();
        assertTrue(app.until(5000, () -> panel.getVisibility() == View.GONE));

        // The next poll brings the rating; a good one hides the comment and returns to the pickup map.
        assertTrue(app.until(10000, () -> onRate(app)));
        // Drops the plate, leaving the driver name the rating screen shows.
        assertEquals(seen.get(2).replaceFirst("\\S+ ", ""), text(app.activity.findViewById(R.id.nav_host_fragment_main), R.id.tvRateDriver));
        rate(app, 5, "");
        assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.llRate).getVisibility());
        assertTrue(app.until(5000, () -> app.on(ActivityMain.class, "nav_fragment_pickup_map")));
        // RATE follows the six entries above, with its trailing space.
        assertEquals("RATE ", seen.get(6));
    }

    @Test
    public void orderCancelledWhileSearchingThenPaymentRejectedAndRatingRefused() throws Exception {
        AppRun app = AppRun.signedIn();
        ActivityMain main = watch(app);
        cancel = true;
        order(app);
        // Back on the pickup map, whose car poll would bring back an order still running.
        located(app);
        app.run(1500);
        // Only the first SEARCHING was seen before the cancel took effect.
        assertEquals("[SEARCHING 001 Deak Ferenc ter > Heroes' Square]", seen.toString());
        assertTrue(app.on(ActivityMain.class, "nav_fragment_pickup_map"));

        // A new order runs to its payment request: with no saved card only Reject is possible.
        cancel = false;
        // Cleared so the new order's statuses start at index 0.
        seen.clear();
        order(app);
        View panel = main.binding.paymentLayout;
        assertTrue(app.until(30000, () -> app.on(ActivityMain.class, "nav_fragment_payment") && panel.getVisibility() == View.VISIBLE));
        // This test saved no card, so Accept stays disabled.
        assertFalse(panel.findViewById(R.id.btnAccept).isEnabled());
        panel.findViewById(R.id.btnReject).performClick();
        assertTrue(app.until(5000, () -> panel.getVisibility() == View.GONE));

        // A low rating asks for a comment; the server refuses no stars, and the rating is offered again.
        assertTrue(app.until(10000, () -> onRate(app)));
        ((RatingBar) app.activity.findViewById(R.id.rbDriver)).setRating(2);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.llRate).getVisibility());
        // Zero stars is sent to the server, which refuses it with a toast.
        rate(app, 0, "");
        assertTrue(app.until(5000, () -> "Please give one to five stars".equals(ShadowToast.getTextOfLatestToast())));
        // The rating screen is offered again. The location is fed meanwhile, in case the app
        // passes through the pickup map.
        assertTrue(app.until(15000, () -> {
            locate();
            return onRate(app);
        }));
        rate(app, 2, "Late and rude");
        located(app);
        app.run(1500);
        assertTrue(app.on(ActivityMain.class, "nav_fragment_pickup_map"));
    }

    @Test
    public void gpsOffAsksForSettingsAndNetworkLossShowsAlertBar() throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off before sign-in, so the location-off dialog appears at start.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRun app = AppRun.signedIn();
        ActivityMain main = (ActivityMain) app.activity;
        assertTrue(app.until(5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_location_off), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without passing time, the next frame (and so the click's message) never comes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(main.findViewById(R.id.btnNext).isEnabled());
        // The user turns location on and comes back (to the request's code): the app locates them.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        View next = located(app);

        // Losing the network swaps the toolbar for the alert bar and stops ordering until it is back.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onLost(cm.getActiveNetwork());
        app.run(300);
        assertEquals(View.VISIBLE, main.binding.alertBar.getVisibility());
        assertEquals(View.GONE, main.binding.toolbar.getVisibility());
        // The same Next button found earlier is disabled while offline and enabled again once the
        // network returns.
        assertFalse(next.isEnabled());
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) c.onAvailable(cm.getActiveNetwork());
        app.run(300);
        assertEquals(View.GONE, main.binding.alertBar.getVisibility());
        assertEquals(View.VISIBLE, main.binding.toolbar.getVisibility());
        assertTrue(next.isEnabled());
    }
}
