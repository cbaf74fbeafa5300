package com.zalvitor.taxidriver.orderapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickup point on the map, the address search and the favourite addresses. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    /** The map of the current screen. */
    static GoogleMap map(AppRun app) {
        // A one-element array, because the callback lambda cannot assign a local. The map may
        // arrive later or never, so the result can be null.
        GoogleMap[] map = new GoogleMap[1];
        find(((FragmentActivity) app.activity).getSupportFragmentManager().getFragments(), map);
        app.until(2000, () -> map[0] != null);
        return map[0];
    }

    /**
     * Descends only into fragments that have a view; the map callback fills the holder when it
     * runs.
     */
    private static void find(List<Fragment> fragments, GoogleMap[] map) {
        for (Fragment f : fragments)
            if (f instanceof SupportMapFragment) ((SupportMapFragment) f).getMapAsync(g -> map[0] = g);
            else if (f.getView() != null) find(f.getChildFragmentManager().getFragments(), map);
    }

    /** The device reports the user at Deak Ferenc ter; the app starts on the pickup map there. */
    static AppRun atDeakSquare() throws Exception {
        AppRun app = AppRun.signedIn();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47.4979);
        l.setLongitude(19.0548);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Up to 10 s for the location to be turned into the address shown on the pin.
        assertTrue(app.until(10000, () -> "Deak Ferenc ter".equals(text(app, R.id.tvAddressWithArrow))));
        // Closes the first-launch tutorial (two steps).
        app.activity.findViewById(R.id.btnGotIt).performClick();
        app.activity.findViewById(R.id.btnGotIt).performClick();
        return app;
    }

    static String text(AppRun app, int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    /** Types into the address search and waits for the given number of rows (none when nothing is sent). */
    static ListView search(AppRun app, String text, int rows) {
        ((EditText) app.activity.findViewById(R.id.cedAddress)).setText(text);
        ListView list = app.activity.findViewById(R.id.lvAddresses);
        // Nothing is sent, so there is nothing to wait for. The count check below catches rows
        // that arrive late on both paths.
        if (rows == 0) app.run(1500);
        else assertTrue(text, app.until(5000, () -> list.getCount() == rows));
        assertEquals(rows, list.getCount());
        return list;
    }

    static void choose(ListView list, int row) {
        // The row view is built and passed to the click so the list's item listener gets the same
        // arguments as a real tap, with the row as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * Sends a real down/up pair at the child's centre, in the parent's coordinates, so the list's
     * own touch handling picks the row.
     */
    private static void tap(View view, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static long pickupMarkers(GoogleMap map) {
        // Pickup point markers carry an Address tag; other markers on the map do not.
        return map.getMarkers().stream().filter(m -> m.getTag() instanceof Address).count();
    }

    @Test
    public void pickupOnMapShowsAddressCarsEtaAndPickupPoints() throws Exception {
        AppRun app = atDeakSquare();
        GoogleMap map = map(app);
        assertTrue(app.until(10000, () -> text(app, R.id.tvArrive).matches("~\\d+ min")));
        assertEquals(3, map.getMarkers().size());
        View next = app.activity.findViewById(R.id.btnNext);
        assertTrue(next.isEnabled());

        // The user drags the map to the airport: no pickup point until the server answers.
        map.dragCamera(new LatLng(47.4330, 19.2610));
        // Runs the pending camera callbacks, so Next is checked after the map reacted to the drag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isEnabled());
        RecyclerView rows = app.activity.findViewById(R.id.rvPickup);
        // Waits until all three points are both in the adapter and laid out, so the tap below
        // finds the third child.
        assertTrue(app.until(10000, () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3));
        assertEquals("Budapest Airport Terminal 2", text(app, R.id.tvAddressWithArrow));
        assertEquals(3, pickupMarkers(map));
        assertTrue(next.isEnabled());

        // Tapping the third pickup point selects it and centres the map on it; the points stay.
        tap(rows, rows.getChildAt(2));
        app.run(500);
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.ivPickup).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ivPickup).getVisibility());
        Marker rank = map.getMarkers().stream().filter(m -> m.getTag() instanceof Address
                && "Taxi rank".equals(((Address) m.getTag()).getPlace().getPickupPoint().getName())).findFirst().get();
        // The camera centres on the taxi rank marker, to within 1e-6 degrees of latitude.
        assertEquals(rank.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-6);
        // Leaves time for any reload the camera move might start; the three points must still be
        // there after it.
        app.run(1000);
        assertEquals(3, rows.getAdapter().getItemCount());

        // The user leaves while the map still zooms: the closing screen draws no car icons.
        app.activity.finish();
        // No assert follows: the test passes if the zoom handled after finish() throws nothing.
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + 1));
        app.run(300);
    }

    @Test
    public void addressSearchAndFavourites() throws Exception {
        AppRun app = atDeakSquare();
        // A tap on the address pin opens the pickup search with the address; no skip for a pickup.
        app.activity.findViewById(R.id.layoutOrderPin).performClick();
        assertTrue(app.until(3000, () -> "nav_fragment_pickup_point".equals(app.destination())));
        assertEquals("Deak Ferenc ter", text(app, R.id.cedAddress));
        assertEquals(View.GONE, app.activity.findViewById(R.id.tvButtonSkip).getVisibility());
        // A two-letter query sends no search and lists no rows.
        search(app, "De", 0);

        // Favourites: add Keleti, see it listed under another search, remove it again.
        ListView list = search(app, "Keleti", 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivFav).performClick();
        app.run(1000);
        // Keleti is now a favourite and is listed as the second row under an unrelated query.
        list = search(app, "Heroes", 2);
        assertEquals("Keleti Railway Station", ((Address) list.getItemAtPosition(1)).getPlace().getDetails().title);
        list.getAdapter().getView(1, null, list).findViewById(R.id.ivFav).performClick();
        // A final copy for the lambda, since list is reassigned.
        ListView shown = list;
        assertTrue(app.until(5000, () -> shown.getCount() == 1));
        search(app, "Ke", 0);

        // The chosen address becomes the pickup point on the map.
        choose(search(app, "Nyugati", 1), 0);
        assertTrue(app.until(3000, () -> "nav_fragment_pickup_map".equals(app.destination())));
        assertTrue(app.until(5000, () -> "Nyugati Railway Station".equals(text(app, R.id.tvAddressWithArrow))));
        // Checked again later: the chosen address must not be replaced once the map settles on it.
        app.run(2000);
        assertEquals("Nyugati Railway Station", text(app, R.id.tvAddressWithArrow));
    }
}
