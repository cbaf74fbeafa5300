/*
 * Robolectric tests of ordering: the options, the price estimate, ordering now, booking a preorder
 * that then appears among rides, and opening the order screen directly with a route. They reuse
 * PickupTest's helpers to get a signed-in app at a pickup point and to search for and choose
 * places. They step through screens with reach, which polls the navigation destination for up to
 * five seconds. Waits on enabled buttons and on price text cover replies that reach the main
 * looper later.
 */
package com.zalvitor.taxidriver.orderapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zalvitor.taxidriver.orderapp.adapter.RideListAdapter;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.PreorderInfo;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityOrder;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalvitor.taxidriver.orderapp.PickupTest.choose;
import static com.zalvitor.taxidriver.orderapp.PickupTest.search;
import static com.zalvitor.taxidriver.orderapp.PickupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Order options, estimate, order now, preorder and the route preview. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private static void reach(AppRun app, String destination) {
        // The message names both the expected and the current destination.
        assertTrue(destination + " not " + app.destination(), app.until(5000, () -> destination.equals(app.destination())));
    }

    @Test
    public void optionsEstimateAndOrderNow() throws Exception {
        AppRun app = PickupTest.atDeakSquare();
        app.activity.findViewById(R.id.llOrderOption).performClick();
        reach(app, "nav_fragment_order_options");
        TabLayout arrival = app.activity.findViewById(R.id.tlArrivalTime), cars = app.activity.findViewById(R.id.tlCarType);
        // The arrival tabs start with Now, and there are three car types.
        assertEquals("Now", arrival.getTabAt(0).getText().toString());
        assertEquals(3, cars.getTabCount());
        // Online payment needs a card: it opens the payment screen.
        ((TabLayout) app.activity.findViewById(R.id.tlPaymentMethod)).getTabAt(1).select();
        // Payment tab 1 opens the payment screen, and Back returns to the options.
        reach(app, "nav_fragment_add_payment");
        app.activity.onBackPressed();
        reach(app, "nav_fragment_order_options");
        ((TabLayout) app.activity.findViewById(R.id.tlCarType)).getTabAt(2).select();
        ((EditText) app.activity.findViewById(R.id.edtComment)).setText("Two bags");
        ((TabLayout) app.activity.findViewById(R.id.tlArrivalTime)).getTabAt(2).select();
        // Car tab 2 is read back below as MAXI, and arrival tab 2 later shows as In 60 min.
        app.activity.findViewById(R.id.btnConfirm).performClick();
        reach(app, "nav_fragment_pickup_map");
        // The activity's shared OrderViewModel holds the options the screen confirmed.
        OrderViewModel model = ((ActivityMain) app.activity).obtainViewModel(OrderViewModel.class);
        assertEquals("MAXI", model.getOrderOption().getValue().getCarType().getName());
        assertEquals("Two bags", model.getOrderOption().getValue().getComment());
        // Opened again, the options show the arrival time chosen; "Now" clears it.
        app.activity.findViewById(R.id.llOrderOption).performClick();
        reach(app, "nav_fragment_order_options");
        arrival = app.activity.findViewById(R.id.tlArrivalTime);
        // The reopened screen selects the tab of the stored time.
        assertEquals("In 60 min", arrival.getTabAt(arrival.getSelectedTabPosition()).getText().toString());
        arrival.getTabAt(0).select();
        app.activity.findViewById(R.id.btnConfirm).performClick();
        reach(app, "nav_fragment_pickup_map");
        assertNull(model.getOrderOption().getValue().getScheduledTime());
        // After these options, the pickup map's person label reads x6.
        assertEquals("x6", text(app, R.id.tvPerson));

        // Without a drop-off there is no estimate.
        View next = app.activity.findViewById(R.id.btnNext);
        // Next may start disabled, so it is awaited before the click.
        assertTrue(app.until(5000, next::isEnabled));
        next.performClick();
        reach(app, "nav_fragment_dropoff_point");
        // Skipping the drop-off leads to the order screen without a destination.
        app.activity.findViewById(R.id.tvButtonSkip).performClick();
        reach(app, "nav_fragment_order");
        // A second lets any estimate reply arrive before the texts are read.
        app.run(1000);
        assertEquals("Set a destination to see the price", text(app, R.id.tvPrice));
        assertEquals("-", text(app, R.id.tvRideTime));

        app.activity.onBackPressed();
        reach(app, "nav_fragment_dropoff_point");
        // One result for Keleti is expected, and its first row is chosen.
        choose(search(app, "Keleti", 1), 0);
        reach(app, "nav_fragment_order");
        // Once the estimate is in, the price reads as a range such as "1200 - 1500 Ft" and the
        // time as "~12 min".
        assertTrue(app.until(5000, () -> text(app, R.id.tvPrice).matches("\\d+ - \\d+ Ft")));
        assertTrue(text(app, R.id.tvRideTime).matches("~\\d+ min"));
        // The estimate also draws one route line on the map.
        assertEquals(1, PickupTest.map(app).getPolylines().size());

        View confirm = app.activity.findViewById(R.id.btnConfirm);
        assertTrue(app.until(5000, confirm::isEnabled));
        confirm.performClick();
        // The button is disabled at once on click, before the searching screen appears.
        assertFalse(confirm.isEnabled());
        reach(app, "nav_fragment_searching");
    }

    @Test
    public void preorderShowsInRides() throws Exception {
        AppRun app = AppRun.signedIn();
        ((NavigationView) app.activity.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_fragment_preorder, 0);
        reach(app, "nav_fragment_preorder");
        TabLayout arrival = app.activity.findViewById(R.id.tlArrivalTime);
        // The first preorder slot is In 30 min; the test picks the second.
        assertEquals("In 30 min", arrival.getTabAt(0).getText().toString());
        arrival.getTabAt(1).select();
        app.activity.findViewById(R.id.btnConfirm).performClick();
        reach(app, "nav_fragment_pickup_point");
        choose(search(app, "Nyugati", 1), 0);
        reach(app, "nav_fragment_dropoff_point");
        choose(search(app, "Keleti", 1), 0);
        reach(app, "nav_fragment_order");
        assertTrue(app.until(5000, () -> text(app, R.id.tvPrice).matches("\\d+ - \\d+ Ft")));
        // A scheduled order shows Scheduled for arrival, and its confirm label starts with "Order
        // for ".
        assertEquals("Scheduled", text(app, R.id.tvArrive));
        View confirm = app.activity.findViewById(R.id.btnConfirm);
        assertTrue(text(app, R.id.btnConfirm).startsWith("Order for "));
        assertTrue(app.until(5000, confirm::isEnabled));
        confirm.performClick();
        // Booking leads to the rides list, which must show exactly one row.
        reach(app, "nav_fragment_rides");
        assertTrue(app.until(5000, () -> app.activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) app.activity.findViewById(R.id.recycler_view)).getChildCount() == 1));
        RecyclerView rides = app.activity.findViewById(R.id.recycler_view);
        assertEquals("Nyugati Railway Station", ((TextView) rides.getChildAt(0).findViewById(R.id.tvSource)).getText().toString());
        assertEquals("Keleti Railway Station", ((TextView) rides.getChildAt(0).findViewById(R.id.tvDest)).getText().toString());
        // The row bound again to a ride without a drop-off shows no destination.
        RecyclerView.ViewHolder row = rides.getChildViewHolder(rides.getChildAt(0));
        ((RideListAdapter) rides.getAdapter()).setRides(new Gson().fromJson("[{details:{time:{millis:0}},route:{points:[{place:{address:{name:'Nyugati'}}}]}}]", PreorderInfo[].class));
        // Rebinding the same holder to a ride with a single route point must clear the destination
        // text left from the earlier binding.
        rides.getAdapter().onBindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvDest)).getText().toString());
        // The booking screens are gone: Back leads to the map, not to the booked order.
        app.activity.onBackPressed();
        reach(app, "nav_fragment_pickup_map");
    }

    @Test
    public void routePreviewShowsPriceRangeAndTime() throws Exception {
        // A fixed phone number here, rather than the counter used by the other tests.
        AppSettings.setToken(AppRun.server().signIn("36209999999", "Anna", "Kiss", "anna@example.com"));
        Gson gson = new Gson();
        // The order screen gets two Address extras under pp and dp, built from JSON with a type
        // and coordinates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrder.class)
                .putExtra("pp", gson.fromJson("{type:'P_VALID',place:{location:{lat:47.4979,lng:19.0548}}}", Address.class))
                .putExtra("dp", gson.fromJson("{type:'P_VALID',place:{location:{lat:47.5003,lng:19.0839}}}", Address.class));
        AppRun app = new AppRun().launch(ActivityOrder.class, intent);
        // Here the price is matched without " Ft", as two numbers joined by " - ".
        assertTrue(app.until(5000, () -> text(app, R.id.tvPrice).matches("\\d+ - \\d+")));
        assertTrue(text(app, R.id.tvRideTime).matches("~\\d+ min"));
        // Exactly one marker is expected on this screen's map.
        assertEquals(1, PickupTest.map(app).getMarkers().size());
    }
}
