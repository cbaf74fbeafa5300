/*
 * Base for map screens. It inflates a map layout, waits for the map, then applies the style,
 * location display, listeners and the last saved camera position. saveLastPosition stores the
 * camera target in lastPosition, ignoring zero latitudes, and onMapReady restores it when a map
 * becomes ready. Markers added through addMarker are tracked in a deque so clearMap can wipe the
 * map and the list together. Methods that touch map need onMapReady to have run.
 */
package com.zalvitor.taxidriver.orderapp.fragment.map;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.debug.log.AppLog;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.listener.LocationCallback;
import com.zalvitor.taxidriver.orderapp.listener.MapMoveListener;
import com.zalvitor.taxidriver.orderapp.listener.MapReadyCallback;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayDeque;

public class MapBaseFragment extends BaseFragment implements MapReadyCallback, MapMoveListener, MapWrapper.OnCameraMoveStartedListener {

    /**
     * Null until onMapReady.
     */
    protected MapWrapper map;

    /**
     * Written by saveLastPosition and applied in onMapReady and by the polling in subclasses.
     */
    protected GeoPoint lastPosition;

    /**
     * Holds every marker added through addMarker so they can all be cleared or updated together.
     */
    ArrayDeque<MapWrapper.MarkerWrapper> markers;

    private void moveCameraToLocation(Location location) {
        if (location == null) return;
        final GeoPoint position = new GeoPoint(location.getLatitude(), location.getLongitude());
        moveCamera(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onMapReady can add markers.
        markers = new ArrayDeque<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Map loading starts once the view exists, because R.id.map is in the inflated layout.
        // onMapReady is the callback.
        MapWrapper.initMap(getChildFragmentManager(), R.id.map, this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(MapWrapper map) {
        this.map = map;
        // The style is applied only when loadMapStyle returns one.
        if (MapWrapper.loadMapStyle(getActivity()) != null) {
            map.setMapStyle(MapWrapper.loadMapStyle(getActivity()));
        }
        map.setMyLocationEnabled(true);
        // The built-in location button is hidden while the location layer stays on.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setOnCameraMoveStartedListener(this);

        map.setOnCameraIdleListener(this);

        // Restores the camera to the last saved spot, for example after the view is recreated.
        if (lastPosition != null) {
            map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(lastPosition));
        }
    }

    @Override
    public void saveLastPosition() {
        // A latitude of exactly 0.0 is treated as an unset camera and is not saved.
        if (map.getCameraTarget().getLatitude() == 0.0) {
            return;
        }
        lastPosition = map.getCameraTarget();
    }

    protected MapWrapper.MarkerWrapper addMarker(MapWrapper.MarkerOptionsWrapper markerOptions, Object tag) {
        final MapWrapper.MarkerWrapper marker = map.addMarker(markerOptions);
        // The tag is set only when one is given, so untagged markers keep no tag.
        if (tag != null) {
            marker.setTag(tag);
        }
        // Tracked so setRouteCleared and clearMap can remove it later.
        markers.add(marker);
        return marker;
    }

    void clearMap() {
        // Both are cleared together so the deque does not keep markers already gone from the map.
        map.clear();
        markers.clear();
    }

    protected void startLocationUpdates() {
        final BaseActivity activity = getMainActivity();
        activity.requestCurrentLocation(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                AppLog.debug("current location: " + location);
                // The location can arrive after isAdded() has turned false. The camera is moved only
                // while isAdded() holds.
                if (!isAdded()) return;
                moveCameraToLocation(location);
            }
        });
    }

    protected void moveCamera(GeoPoint position) {
        if (position == null) {
            AppLog.warn("moveCamera: skip null");
            return;
        }

        // Only the exact 0,0 point is skipped. Either coordinate alone may be zero.
        if (position.getLatitude() == 0 && position.getLongitude() == 0) {
            AppLog.warn("moveCamera: skip 0:0");
            return;
        }
        AppLog.debug("moveCamera: " + position.getLatitude() + " " + position.getLongitude());
        map.moveCamera(MapWrapper.CameraUpdateFactory.newLatLng(position));
    }

    @Override
    public void onMapMove(int reason) { }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Camera move starts are forwarded to onMapMove, which subclasses override.
        onMapMove(reason);
    }

    protected void setMapPadding() {
        final Resources r = this.getResources();
        final int appBarHeight = r.getDimensionPixelSize(R.dimen.material_layout_app_bar_height);
        // Example: an app bar height of 56 px gives top padding 56 and bottom padding 112 when
        // doubled, or 56 otherwise.
        final int multiplier = App.useDoubleBottomPadding() ? 2 : 1;
        map.setPadding(0, appBarHeight, 0, appBarHeight * multiplier);
    }
}
