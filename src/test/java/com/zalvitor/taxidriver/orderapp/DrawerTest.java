/*
 * Robolectric tests that drive the drawer screens of a signed-in app against a TaxiServer started
 * through AppRun. Each test signs in a fresh account, may seed data with call() through the app's
 * own ApiClient, launches the splash activity and waits for the pickup map before it uses the
 * drawer. The helpers share one pattern: do what a user would, poll with AppRun.until until the
 * navigation destination and its fragment change, and read list rows only once the expected number
 * is attached.
 */
package com.zalvitor.taxidriver.orderapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.orderapp.api.response.RidesResponse;
import com.zalvitor.taxidriver.orderapp.data.response.AddressListResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.AppConfig;
import com.zalvitor.taxidriver.orderapp.gson.element.DateElement;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides.FragmentFutureRides;
import com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides.FragmentHistoryRides;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's jobs: rides, delete a preorder, promo codes, help, service area. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Appended to the phone prefix so each sign-in creates a new account; 1000000 plus the counter
     * keeps seven digits, giving 36701000000, then 36701000001.
     */
    private static int accounts;
    /**
     * Filled by withRides from the address search; tests compare row texts with these entries, so
     * withRides must run first.
     */
    private Address[] places;

    @Before
    public void stopEarlierApps() {
        AppRun.stopAll(); // their screens would poll with this test's session
    }

    /** One server call through the app's own ApiClient, answered on the main looper. */
    private static ApiResponse call(BiConsumer<Response.Listener<ApiResponse>, Response.ErrorListener> request) throws Exception {
        // Holds the first successful reply; an error answer throws from its listener and fails the
        // test.
        AtomicReference<ApiResponse> reply = new AtomicReference<>();
        request.accept(reply::set, e -> { throw new AssertionError(e); });
        // Up to 500 rounds of a 20 ms sleep plus 20 ms of looper time. Replies are delivered on
        // the main looper, so without idling it the reply would never be set.
        for (int i = 0; i < 500 && reply.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // A reply still missing after the loop fails here on the null value; only a successful
        // status is returned.
        assertTrue(reply.get().getStatus().isSuccess());
        return reply.get();
    }

    /** A signed-in account with preorders and, if asked, a finished ride (made through ApiClient), on the rides screen. */
    private AppRun withRides(int preorders, boolean history) throws Exception {
        // The token makes the ApiClient calls below act as this new account.
        AppSettings.setToken(AppRun.server().signIn("3670" + (1000000 + accounts++), "Anna", "Kiss", "anna@example.com"));
        // Later lines use indices 0 to 3, so the search is expected to return at least four
        // places.
        places = call((l, e) -> ApiClient.searchAddress("Budapest", l, e)).getItem(0, AddressListResponse.class).getPoints();
        EstimateParams later = new EstimateParams();
        // One day ahead, so these orders are scheduled; the tests expect one row per preorder on
        // the future tab.
        later.setScheduledTime(new DateElement(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
        for (int i = 0; i < preorders; i++) call((l, e) -> ApiClient.createOrder(new Address[]{places[0], places[1]}, later, l, e));
        if (history) {
            // An immediate order between the third and fourth places, followed by status polls, a
            // cancelled payment response and a five-star rating with an empty comment. Afterwards
            // the tests expect this ride on the history tab.
            call((l, e) -> ApiClient.createOrder(new Address[]{places[2], places[3]}, new EstimateParams(), l, e));
            for (int i = 0; i < 4; i++) call(ApiClient::requestOrderStatus);
            call((l, e) -> ApiClient.sendPaymentResponse(RequestFactory.newCanceledResponse(), l, e));
            call((l, e) -> ApiClient.rateDriver(5, "", l, e));
        }
        // Launched only after seeding, so the app's first loads already see the data.
        AppRun app = new AppRun().launch(SplashScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        assertTrue(app.until(30000, () -> app.on(ActivityMain.class, "nav_fragment_pickup_map")));
        drawer(app, R.id.nav_fragment_rides, "nav_fragment_rides");
        return app;
    }

    private static Fragment page(AppRun app) {
        // The nav host's primary navigation fragment is the screen currently shown.
        return ((FragmentActivity) app.activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Does what the user does, waits for the screen it opens and returns that screen's view. */
    private static View open(AppRun app, Runnable action, String destination) {
        // Taken before the action so the wait needs a new fragment instance, not just a matching
        // destination name. In help, going from one help list to another keeps the same name.
        Fragment old = page(app);
        action.run();
        // The view check keeps callers from reading an instance that has not created its views
        // yet.
        assertTrue(app.until(5000, () -> destination.equals(app.destination()) && page(app) != old && page(app).getView() != null));
        return page(app).getView();
    }

    private static View drawer(AppRun app, int item, String destination) {
        // performIdentifierAction runs the menu item as a tap in the drawer would.
        return open(app, () -> ((NavigationView) app.activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0), destination);
    }

    private static View back(AppRun app, String destination) {
        return open(app, app.activity::onBackPressed, destination);
    }

    /** The toolbar's title. */
    private static String title(AppRun app) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) app.activity).getSupportActionBar().getTitle());
    }

    /** The list in the view once it shows the given number of rows. */
    private static RecyclerView rows(AppRun app, View view, int rows) {
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // Counts attached child views, not adapter items, so it waits until the rows are actually
        // laid out.
        assertTrue(app.until(5000, () -> list.getChildCount() == rows));
        return list;
    }

    /** The list of the given tab of the rides screen, once it shows the given number of rows. */
    private static RecyclerView tab(AppRun app, Class<? extends Fragment> tab, int rows) {
        // The tab's fragment appears some time after the rides screen, so it is awaited together
        // with its view before its list is read.
        assertTrue(app.until(5000, () -> page(app).getChildFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.getView() != null)));
        return rows(app, page(app).getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView(), rows);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in map of the current screen, once it shows markers. */
    private static GoogleMap map(AppRun app, int id) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) page(app).getChildFragmentManager().findFragmentById(id)).getMapAsync(map::set);
        // The outcome of the wait is ignored. If it runs out, the caller gets null or a map
        // without markers, and its own assertions fail.
        app.until(5000, () -> map.get() != null && !map.get().getMarkers().isEmpty());
        return map.get();
    }

    @Test
    public void ridesWithDetailsAndComplaint() throws Exception {
        // One preorder and one finished ride, so each tab holds one row.
        AppRun app = withRides(1, true);
        View row = tab(app, FragmentFutureRides.class, 1).getChildAt(0);
        assertEquals(places[0].getPlace().getAddress().getText(), text(row, R.id.tvSource));
        assertEquals(places[1].getPlace().getAddress().getText(), text(row, R.id.tvDest));
        // The preorder row opens its details; payment reads as onboard and the ride section stays
        // hidden.
        View details = open(app, row::performClick, "nav_fragment_preorder_details");
        assertEquals(places[1].getPlace().getAddress().getTitle(), text(details, R.id.tvDest));
        assertTrue(text(details, R.id.tvPrice).length() > 0);
        assertEquals(app.activity.getString(R.string.label_onboard), text(details, R.id.tvPayment));
        assertEquals(View.GONE, details.findViewById(R.id.llRide).getVisibility());
        GoogleMap map = map(app, R.id.mapDetail);
        // The order's two addresses give two markers and one route line.
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());

        View rides = back(app, "nav_fragment_rides");
        // The future tab is awaited again before switching to the history tab, index 1.
        tab(app, FragmentFutureRides.class, 1);
        ((TabLayout) rides.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        row = tab(app, FragmentHistoryRides.class, 1).getChildAt(0);
        assertEquals(places[2].getPlace().getAddress().getText(), text(row, R.id.tvSource));
        // The finished ride's details show a driver name and a distance ending in " km".
        details = open(app, row::performClick, "nav_fragment_history_details");
        assertTrue(text(details, R.id.tvDriverName).length() > 0);
        assertTrue(text(details, R.id.tvDistance).endsWith(" km"));
        assertEquals(2, map(app, R.id.mapDetail).getMarkers().size());
        details.findViewById(R.id.btnComplain).performClick();
        // The complaint button starts a chooser wrapping a send intent whose subject and first
        // recipient come from string resources.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.activity.getString(R.string.label_issue), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.activity.getString(R.string.email_to_nerd), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        JsonObject config = new Gson().toJsonTree(App.getConfig()).getAsJsonObject(); // a server in history mode
        // The config is round-tripped through a Gson tree to set one flag; with it set, the rides
        // item opens the history list directly instead of the tabbed screen.
        config.addProperty("historyMode", true);
        App.setConfig(new Gson().fromJson(config, AppConfig.class));
        View history = drawer(app, R.id.nav_fragment_rides, "nav_fragment_history_rides");
        assertEquals(places[2].getPlace().getAddress().getText(), text(rows(app, history, 1).getChildAt(0), R.id.tvSource));
    }

    @Test
    public void deletePreorder() throws Exception {
        AppRun app = withRides(2, false);
        RecyclerView list = tab(app, FragmentFutureRides.class, 2);
        call((l, e) -> ApiClient.deletePreorder(1, l, e)); // the second one is deleted meanwhile on another phone
        // Row 1, already gone on the server, is deleted first, then row 0. Each is confirmed in
        // its dialog and given a second for the reply. The checks below expect the failure as the
        // latest toast, one row left in the adapter and no future rides on the server.
        for (int row : new int[]{1, 0}) {
            list.getChildAt(row).findViewById(R.id.ivDeleteRide).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.run(1000);
        }
        assertEquals("No such ride", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // Checked on the server through ApiClient, apart from what the list shows.
        assertEquals(0, call(ApiClient::loadRides).getItem(0, RidesResponse.class).data.future.length);
    }

    @Test
    public void promoCodes() throws Exception {
        AppRun app = AppRun.signedIn();
        View page = drawer(app, R.id.nav_fragment_promocode, "nav_fragment_promocode");
        assertEquals("Promo codes", title(app));
        View submit = page.findViewById(R.id.btnSubmit), error = page.findViewById(R.id.tvCodeError);
        OtpView code = page.findViewById(R.id.otpviewPromocode);
        // A fresh account starts with no promo codes.
        assertEquals(0, rows(app, page, 0).getAdapter().getItemCount());
        // Seven characters leave submit disabled; the test then types eight and submits.
        code.setText("WRONG12");
        assertFalse(submit.isEnabled());
        code.setText("WRONG123");
        submit.performClick();
        // A refused code shows the error text, turns the code line red and raises a toast.
        assertTrue(app.until(5000, () -> error.getVisibility() == View.VISIBLE));
        assertEquals(Color.RED, code.getCurrentLineColor());
        assertEquals("Wrong promo code", ShadowToast.getTextOfLatestToast());
        // Editing the code hides the error again, as INVISIBLE, so the layout keeps its space.
        code.setText("WELCOME1");
        assertEquals(View.INVISIBLE, error.getVisibility());
        submit.performClick();
        // The accepted code becomes the single row of the list.
        assertEquals("WELCOME1", text(rows(app, page, 1).getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void help() throws Exception {
        AppRun app = AppRun.signedIn();
        View help = drawer(app, R.id.nav_fragment_help, "nav_fragment_help_list");
        assertEquals("Help", title(app));
        // The help list has three rows. The first opens the FAQ, which is another help list
        // screen; that is why open waits for a new fragment.
        View faq = open(app, rows(app, help, 3).getChildAt(0)::performClick, "nav_fragment_help_list");
        assertEquals("FAQ", title(app));
        View answer = open(app, rows(app, faq, 3).getChildAt(0)::performClick, "nav_fragment_description");
        assertEquals("How do I order a taxi?", title(app));
        assertTrue(text(answer, R.id.tvContent).startsWith("Move the map"));
        // Two steps back: from the answer to the FAQ, then from the FAQ to the help list.
        back(app, "nav_fragment_help_list");
        help = back(app, "nav_fragment_help_list");
        // The second row shows content text along with a comment field.
        View contact = open(app, rows(app, help, 3).getChildAt(1)::performClick, "nav_fragment_description");
        assertTrue(text(contact, R.id.tvContent).startsWith("Write to us"));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.edtComment).getVisibility());
        help = back(app, "nav_fragment_help_list");
        // The third row is a form alone: there is no content text, and submit stays hidden until a
        // comment is typed.
        View page = open(app, rows(app, help, 3).getChildAt(2)::performClick, "nav_fragment_description");
        View submit = page.findViewById(R.id.btnSubmit);
        EditText comment = page.findViewById(R.id.edtComment);
        assertEquals(View.GONE, page.findViewById(R.id.tvContent).getVisibility());
        assertEquals(View.GONE, submit.getVisibility());
        comment.setText("The app works well.");
        submit.performClick();
        // A sent comment empties the field, shows the success toast and hides submit again.
        assertTrue(app.until(5000, () -> comment.getText().length() == 0));
        assertEquals(app.activity.getString(R.string.message_successful_commit), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, submit.getVisibility());
        comment.setText("   "); // the button shows, the server refuses and the app shows why
        submit.performClick();
        assertTrue(app.until(5000, () -> ShadowToast.showedToast("Please write a message")));
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());
        // After the refusal the field stays enabled for another try.
        assertTrue(comment.isEnabled());
    }

    @Test
    public void serviceArea() throws Exception {
        AppRun app = AppRun.signedIn();
        drawer(app, R.id.nav_fragment_service_area, "nav_fragment_service_area");
        GoogleMap map = map(app, R.id.map);
        assertEquals(4, map.getMarkers().size()); // one flag per city of the stand-in's address list
        CameraPosition camera = map.getCameraPosition();
        // The camera centre and zoom are compared within 0.001 degrees and 0.01 zoom steps.
        assertEquals(47.498, camera.target.latitude, 0.001);
        assertEquals(19.0545, camera.target.longitude, 0.001);
        assertEquals(6.5f, camera.zoom, 0.01f);
    }
}
