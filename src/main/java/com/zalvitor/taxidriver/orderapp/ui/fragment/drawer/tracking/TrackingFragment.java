/*
 * Provides the shared base for screens that follow an order on the map: subclasses report the
 * order status through getOrderState, and this class handles polling results, advert polling and
 * camera placement. onViewCreated copies the pickup point and destination from OrderViewModel, and
 * onMapReady then fits the camera to them. Each polled OrderUpdate arrives in onOrderPolled. For
 * ALLOCATED, ARRIVED and ONGOING it redraws the route from the track points, and it then draws the
 * cars on the UI thread and zooms once to the pickup point and the first car. Subclasses start
 * advert polling, and onPause cancels it.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.debug.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.network.response.Advert;
import com.zalvitor.taxidriver.orderapp.data.response.OrderUpdate;
import com.zalvitor.taxidriver.orderapp.fragment.map.CarTrackingFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.map.CrashReporter;
import com.zalvitor.taxidriver.orderapp.map.GeoUtils;
import com.zalvitor.taxidriver.orderapp.map.MapWrapper;
import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.orderapp.requests.ApiClient;
import com.zalvitor.taxidriver.orderapp.requests.ApiResponse;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.OrderViewModel;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for tracking order state.
 */
public abstract class TrackingFragment extends CarTrackingFragment {

    /**
     * Holds the route line currently drawn. showCars replaces it, so at most one line stays on the
     * map.
     */
    private MapWrapper.PolylineWrapper routeOverlay;
    /**
     * Set in onViewCreated from the view model's current value, so it may be null.
     */
    Address sourceLocation;
    private Address destLocation;
    /**
     * Becomes true after the first zoom to the cars. Nothing in this class resets it, so later
     * updates leave the camera alone.
     */
    private boolean zoomed;
    private Timer advertTimer;

    /**
     * Logs which part of the pickup or destination address is missing and sends at most one
     * invalid-address report per call, and returns true when a part is missing. sourceLocation
     * must be non-null, and destLocation must be non-null when checkDestination is true.
     */
    private boolean checkRouteAddresses(boolean checkDestination) {
        CrashReporter.getInstance().log("check dest=" + checkDestination);
        boolean err = false;
        // Both points are checked before returning, so the log names every missing part of the
        // address.
        if (sourceLocation.getRoute() == null) {
            CrashReporter.getInstance().log("zoomToPickupPoints: source=" + sourceLocation);
            err = true;
        } else if (sourceLocation.getRoute().getLocation() == null) {
            CrashReporter.getInstance().log("zoomToPickupPoints: source address=" + sourceLocation.getRoute() + " from source=" + sourceLocation);
            err = true;
        }
        if (checkDestination) {
            if (destLocation.getRoute() == null) {
                CrashReporter.getInstance().log("zoomToPickupPoints: dest=" + destLocation);
                err = true;
            } else if (destLocation.getRoute().getLocation() == null) {
                CrashReporter.getInstance().log("zoomToPickupPoints: dest address=" + destLocation.getRoute() + " from dest=" + destLocation);
                err = true;
            }
        }
        if (err) {
            ApiClient.reportInvalidAddress();
        }
        return err;
    }

    /**
     * The isAdded guard stops updates that arrive after the fragment has been detached, where
     * requireActivity and requireView would throw. PAYMENT_REQUEST ends here without touching the
     * map. Other states, such as SEARCHING, skip the route but still reach handleOrderUpdate.
     */
    final void onOrderPolled(OrderUpdate update) {
        AppLog.debug("doWithOrderPolling");
        if (!isAdded()) return;
        switch (getOrderState()) {
            case ALLOCATED:
            case ARRIVED:
            case ONGOING:
                // Throws if the update carries no order.
                postCars(Objects.requireNonNull(update.getOrder()).getTrackPoints());
                break;
            case PAYMENT_REQUEST:
                return;
        }
        requireActivity().runOnUiThread(() -> handleOrderUpdate(update));
    }

    @Override
    public void onPause() {
        // The timer is null when the subclass never called startAdvertPolling.
        if (advertTimer != null) {
            advertTimer.cancel();
        }
        super.onPause();
    }

    private void postCars(final Car[] cars) {
        // Posting to the view runs showCars on the UI thread, where map drawing happens.
        requireView().post(() -> showCars(cars));
    }

    private void loadAdvert() {
        AppLog.debug("getAdvert");
        // Called from the Timer thread. Only the first item of the response is read as an Advert
        // and handed to ActivityMain.
        ApiClient.getAdvert(new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (checkResponseError(response)) return;
                        Advert advert = response.getItem(0, Advert.class);
                        ((ActivityMain) getActivity()).saveAdvert(advert);
                    }
                }, this::handleError
        );
    }

    protected abstract OrderStatus getOrderState();

    /**
     * Draws the cars and zooms to them while the order is allocated or searching.
     */
    private void handleOrderUpdate(OrderUpdate orderUpdate) {
        drawCars(Objects.requireNonNull(orderUpdate.getOrder()).getCars());
        // Statuses other than ALLOCATED and SEARCHING only redraw the cars.
        switch (orderUpdate.getOrder().getStatus()) {
            case ALLOCATED:
            case SEARCHING:
                zoomToCars(orderUpdate);
                break;
        }
    }

    private void showCars(Car[] cars) {
        if (routeOverlay != null) {
            // The old line is removed before the new one is drawn, so repeated polls do not stack
            // routes.
            routeOverlay.remove();
        }
        routeOverlay = drawRoute(map, cars);
    }

    @Override
    public void onStart() {
        super.onStart();
        startPollingCar();
    }

    void startAdvertPolling() {
        AppLog.debug("startAdvertPolling");
        advertTimer = new Timer();
        // The first request runs at once (delay 0) and then every 10000 ms, which is 10 seconds,
        // on the Timer's own thread until onPause cancels it.
        advertTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                loadAdvert();
            }
        }, 0, 10000);
    }

    /**
     * Saving null makes ActivityMain drop whatever advert it holds.
     */
    void clearAdvert() {
        ((ActivityMain) getActivity()).saveAdvert(null);
    }

    @Override
    protected TimerTask createPollingTask() {
        return new OrderPollTask(this);
    }

    private void zoomToCars(OrderUpdate orderUpdate) {
        if (zoomed) {
            AppLog.debug("zoom: skipped: zoomed");
            return;
        }
        // With no cars, zoomed stays false, so a later update with cars still triggers the zoom.
        if (Objects.requireNonNull(orderUpdate.getOrder()).getCars().length == 0) {
            AppLog.debug("zoom: skipped: cars=#" + orderUpdate.getOrder().getCars().length);
            return;
        }
        int width = requireView().getMeasuredWidth();
        // The bottom sheet's peek height is cut from the usable area so the bounds are not hidden
        // behind it. For example, a bottom of 1800 px and a peek of 300 px give 1500.
        int bottomY = requireView().getBottom() - getResources().getDimensionPixelSize(R.dimen.bottomsheetPeekHeight);
        // The bounds cover the pickup point and the first car only. Without the pickup point's
        // location (sourceLocation may be null) the camera stays where it is.
        if (sourceLocation == null || sourceLocation.getRoute() == null || sourceLocation.getRoute().getLocation() == null) {
            AppLog.debug("zoom: skipped: no pickup point");
            return;
        }
        MapWrapper.CameraUpdateWrapper cameraUpdate = MapWrapper.CameraUpdateFactory.newLatLngBoundsWithPadding(GeoUtils.boundsOf(sourceLocation.getRoute().getLocation().toLatLng(), orderUpdate.getOrder().getCars()[0].getPosition().getCoordinates().toLatLng()), width, bottomY, 50);
        map.moveCamera(cameraUpdate);
        // Set only after the camera actually moves, so a skipped attempt is retried on the next
        // update.
        zoomed = true;
        AppLog.debug("zoom");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            CrashReporter.getInstance().log("tracking savedInstanceState is not null");
        }
        BaseActivity activity = ((ActivityMain) getActivity());
        // These read only the current LiveData values. A value set later is not picked up by this
        // fragment.
        sourceLocation = activity.obtainViewModel(OrderViewModel.class).getPickupPoint().getValue();
        destLocation = activity.obtainViewModel(OrderViewModel.class).getDestination().getValue();
        try {
            // Any missing link in the chain throws here, and the catch leaves lastPosition
            // unchanged.
            lastPosition = sourceLocation.getRoute().getLocation().toLatLng();
        } catch (Exception e) {
            AppLog.exception(e, "position");
        }
    }

    /**
     * Zooms to the pickup and destination points, or centers on the source location
     */
    @Override
    public void onMapReady(MapWrapper googleMap) {
        super.onMapReady(googleMap);
        googleMap.setMaxZoom(19);
        googleMap.setMapType(19);
        zoomToPickupPoints();
    }

    private void zoomToPickupPoints() {
        AppLog.debug("zoomToPickupPoints");
        // Without a source or with a point lacking its location, the camera stays where it is.
        // Without a destination, it centres on the source at zoom 12. Otherwise it fits both points.
        if (sourceLocation == null) {
            CrashReporter.getInstance().log("zoomToPickupPoints: source null");
            return;
        }
        MapWrapper.CameraUpdateWrapper cameraUpdate;
        if (destLocation == null) {
            // Only the source is checked, since there is no destination to validate.
            if (checkRouteAddresses(false)) return;
            cameraUpdate = MapWrapper.CameraUpdateFactory.newCameraPositionUpdate(MapWrapper.CameraPositionWrapper.newCameraPosition(sourceLocation.getRoute().getLocation().toLatLng(), 12));
        } else {
            if (checkRouteAddresses(true)) return;
            MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder latLngBuilder = new MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder();
            latLngBuilder.include(sourceLocation.getRoute().getLocation().toLatLng());
            latLngBuilder.include(destLocation.getRoute().getLocation().toLatLng());
            // The bounds include both points with 50 px padding around them.
            cameraUpdate = MapWrapper.CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 50);
        }
        map.moveCamera(cameraUpdate);
    }

}
