/*
 * Base fragment that map screens build on, giving them shared helpers for errors, map drawing,
 * camera zoom and navigation arguments. It caches its BaseActivity in onCreate, hides the keyboard
 * when its view is destroyed, and logs lifecycle steps to AppLog and CrashReporter. Server
 * responses are checked with checkResponseError before use, and Volley failures go through
 * handleError, which forwards them to the activity only while it exists and is not finishing. The
 * Merlin connect and disconnect callbacks are empty here for subclasses to override.
 */
package com.zalvitor.taxidriver.orderapp.fragment.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core.debug.log.AppLog;

import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteInfo;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.map.KeyboardUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;
import com.zalvitor.taxidriver.taximapp.orderapp.R;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;

public class BaseFragment extends Fragment implements Connectable, Disconnectable {

    /**
     * Set in onCreate from getMainActivity. It is null before that.
     */
    protected BaseActivity activity;

    /**
     * Adds one vertex per car in array order, so the line runs through the cars' positions.
     * requireActivity throws when detached, and drawRoute checks for that before calling here.
     */
    private MapWrapper.PolylineOptionsWrapper buildPolylineOptions(Car[] cars) {
        MapWrapper.PolylineOptionsWrapper options = new MapWrapper.PolylineOptionsWrapper();
        options.setColor(ContextCompat.getColor(requireActivity(), R.color.button_enabled));
        for (Car car : cars) {
            options.addPoint(car.getPosition());
        }
        return options;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("onCreate " + this.getClass().getSimpleName());
        // The activity is cached at creation. getMainActivity casts getActivity() to BaseActivity.
        activity = getMainActivity();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super runs, while getActivity() is still available.
        KeyboardUtils.hideKeyboard(getActivity());
        super.onDestroyView();
    }

    /**
     * Returns null when cars is null, when isAdded() is false or getActivity() is null, or when the map is null.
     * Callers must handle null.
     */
    protected MapWrapper.PolylineWrapper drawRoute(MapWrapper map, Car[] cars) {
        if (cars == null) {
            return null;
        }
        // The two log lines tell apart a fragment with no activity from one that is not added
        // while its activity still exists.
        if (!isAdded() || getActivity() == null) {
            if (getActivity() == null) {
                CrashReporter.getInstance().log("drawRoute activity null " + this.getClass().getSimpleName() + " added=" + isAdded());
            } else {
                CrashReporter.getInstance().log("drawRoute activity finishing = " + getActivity().isFinishing() + " in " + this.getClass().getSimpleName() + " added= " + isAdded() + ")");
            }
            return null;
        }
        if (map == null) {
            CrashReporter.getInstance().log("drawRoute GoogleMap null");
            return null;
        }

        return map.addPolyline(buildPolylineOptions(cars));
    }

    /**
     * Opens a chooser for apps that handle ACTION_SEND, with a fixed recipient from
     * R.string.email_to_nerd and the given subject. If no app can handle it, the
     * ActivityNotFoundException is swallowed and nothing is shown.
     */
    protected void sendEmail(final String subject) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getString(R.string.email_to_nerd)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        try {
            this.startActivity(Intent.createChooser(intent, this.getString(R.string.title_email_choose)));
        } catch (ActivityNotFoundException ex) {
            return;
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseActivity. The result is null
     * while the fragment is detached.
     */
    public BaseActivity getMainActivity() {
        return (BaseActivity) getActivity();
    }

    public void handleError(VolleyError error) {
        // Errors are dropped when getActivity() is null or finishing, so no dialog is raised for a screen
        // that is going away.
        if (getActivity() == null || getActivity().isFinishing()) return;
        this.getMainActivity().onVolleyError(error);
    }

    @Override
    public void onConnect() { }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CrashReporter.getInstance().log(this.getClass().getSimpleName() + " saved=" + (savedInstanceState != null));
    }
    /**
     * Reads the int stored under the key text of R.string.key_caller_menu. Bundle.getInt gives 0
     * when the key is absent.
     */
    protected int getCallerMenu() {
        return getArguments().getInt(getString(R.string.key_caller_menu));
    }

    protected int getParentMenu() {
        return getArguments().getInt(getString(R.string.key_parent_menu));
    }

    /**
     * True only when the parent menu argument equals the pickup map's navigation id.
     */
    protected boolean isFromPickupMap() {
        return getParentMenu() == R.id.nav_fragment_pickup_map;
    }

    /**
     * Shows the response message by default.
     */
    public boolean checkResponseError(ApiResponse response) {
        return checkResponseError(response, true);
    }

    // true tells the caller to stop handling the response
    public boolean checkResponseError(ApiResponse response, boolean displayErrorMessage) {
        // Stop when isAdded() is false or the response is invalid. Invalid responses show no message
        // here.
        if (!isAdded()) return true;
        if (!response.isValid()) return true;
        // Reached only for valid responses, so the message shown comes from a usable response.
        if (displayErrorMessage) {
            getMainActivity().showMessage(response.getMessage());
        }
        return false;
    }

    @Override
    public void onDisconnect() { }

    protected void zoomToRoute(MapWrapper map, RouteInfo route, int padding) {
        // The first route point is the start and the second, if there is one, is the end. A
        // one-point route zooms to a fixed level on the start.
        zoomToPoints(map, route.getPoints()[0], route.getPoints().length > 1 ? route.getPoints()[1] : null, padding);
    }

    protected void zoomToPoints(MapWrapper map, Address p1, Address p2, int padding) {
        AppLog.debug("zoom: " + p1 + " " + p2);
        final MapWrapper.CameraUpdateWrapper zoom;
        if (p2 == null) {
            // Single point: the camera centres on it at zoom level 12.
            final MapWrapper.CameraPositionWrapper cameraPosition = MapWrapper.CameraPositionWrapper.newCameraPosition(p1.getPlace().getPosition().getLatLng(), 12);
            zoom = MapWrapper.CameraUpdateFactory.newCameraPositionUpdate(cameraPosition);
        } else {
            // Two points: the bounds span both, and the given padding is kept at the edges.
            MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder builder = new MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder();
            builder.include(p1.getPlace().getPosition().getLatLng());
            builder.include(p2.getPlace().getPosition().getLatLng());
            MapWrapper.LatLngBoundsWrapper bounds = builder.build();
            zoom = MapWrapper.CameraUpdateFactory.newLatLngBounds(bounds, padding);
        }
        map.moveCamera(zoom);
    }
}
