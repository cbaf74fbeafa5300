/*
 * Keeps one map marker per car in step with repeated car lists. updateCars drops markers whose car
 * id is missing from the new array, moves and rotates the markers that remain, and posts creation
 * of new ones to the fragment's view. Each marker carries its Car as its tag, and that tag is how
 * markers are matched to cars by id. Icons are top-view car bitmaps sized from the map zoom at
 * creation time, so refreshIcons must run again after the zoom changes. clearMarkers empties the
 * tracked set, and updateCars calls it itself when too much time has passed between updates.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import core.debug.log.AppLog;

import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class CarMarkers {

    private static final String TAG = "CarMarkers";
    private final MapWrapper mapWrapper;
    private final Fragment fragment;
    /**
     * Markers currently tracked. Every entry has a Car tag, which findMarkerByCarId and updateCars
     * cast without a check.
     */
    private final ArrayDeque<MapWrapper.MarkerWrapper> markers;
    /**
     * Cancelled by cancelAnimations and emptied at each updateCars call.
     */
    private final List<Animator> animators;
    /**
     * Value of elapsedRealtime at the previous updateCars. It is 0 before the first call, so the
     * first gap measured is the whole time since boot.
     */
    private long lastUpdateMillis;

    public CarMarkers(Fragment fragment, MapWrapper mapWrapper) {
        this.fragment = fragment;
        this.mapWrapper = mapWrapper;
        this.markers = new ArrayDeque<>();
        this.animators = new ArrayList<>();
    }

    /**
     * The centre anchor (0.5, 0.5) makes rotation by the car's bearing turn the icon about its
     * middle. It also places the centre of the car image on the car's coordinate.
     */
    private MapWrapper.MarkerOptionsWrapper buildMarkerOptions(Car car) {
        MapWrapper.MarkerOptionsWrapper options = new MapWrapper.MarkerOptionsWrapper();
        options.setIcon(getCarIcon(car));
        options.setVisible(true);
        options.setAnchor(0.5f, 0.5f);
        options.setRotation((float) car.getLocation().getBearing());
        options.setPosition(car.getLocation().getCoordinates().toGeoPoint());
        return options;
    }

    private MapWrapper.BitmapDescriptorWrapper getCarIcon(Car car) {
        return createBitmapIcon(getCarTopDrawable(car.getCarType()));
    }

    /**
     * Returns null when the activity is gone or finishing, and the marker setters pass that null
     * straight to the SDK. The icon width follows the current zoom; see MapUtils.loadScaledIcon.
     */
    private MapWrapper.BitmapDescriptorWrapper createBitmapIcon(int carDrawable) {
        Activity context = fragment.getActivity();
        if (context == null || context.isFinishing()) {
            AppLog.error("getCarImage null context");
            return null;
        }

        Bitmap bitmap = MapUtils.loadScaledIcon(context, carDrawable, mapWrapper.getZoom());
        return MapWrapper.IconFactory.fromBitmap(bitmap);
    }

    /**
     * Collects the coordinate of every car. Calling build() on the result of an empty array fails,
     * because LatLngBounds needs at least one included point.
     */
    public static MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder buildBounds(Car[] cars) {
        MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder builder = new MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder();
        for (Car car : cars) {
            builder = builder.include(car.getLocation().getCoordinates().toGeoPoint());
        }
        return builder;
    }

    /**
     * A switch on a null String throws NullPointerException. Unknown ids fall back to the classic
     * drawable and are logged.
     */
    public static int getCarSideDrawable(String carId) {
        int drawable;
        switch (carId) {
            case "MAXI":
                drawable = R.drawable.ic_car_maxi_side;
                break;
            case "COMBI":
                drawable = R.drawable.ic_car_combi_side;
                break;
            case "CLASSIC":
                drawable = R.drawable.ic_car_classic_side;
                break;
            default:
                drawable = R.drawable.ic_car_classic_side;
                Log.e(TAG, "unknown car id: " + carId);
        }
        return drawable;
    }

    /**
     * Same mapping as getCarSideDrawable, but to the top-view icons drawn on the map, with the
     * same classic fallback and logging.
     */
    private static int getCarTopDrawable(String carId) {
        int drawable;
        switch (carId) {
            case "MAXI":
                drawable = R.drawable.ic_car_maxi_top_4x;
                break;
            case "COMBI":
                drawable = R.drawable.ic_car_combi_top_4x;
                break;
            case "CLASSIC":
                drawable = R.drawable.ic_car_classic_top_4x;
                break;
            default:
                drawable = R.drawable.ic_car_classic_top_4x;
                Log.e(TAG, "unknown car id: " + carId);
        }
        return drawable;
    }

    /**
     * Linear scan by car id. It returns null when no tracked marker has that id, which updateCars
     * takes as the cue to add one.
     */
    private MapWrapper.MarkerWrapper findMarkerByCarId(int carId) {
        for (MapWrapper.MarkerWrapper marker : markers) {
            if (carId == ((Car) marker.getTag()).getId())
                return marker;
        }
        return null;
    }

    /**
     * Tagging the marker with the car lets later updates match it by id.
     */
    private void addMarker(Car car) {
        MapWrapper.MarkerWrapper marker = mapWrapper.addMarker(buildMarkerOptions(car));
        marker.setTag(car);
        markers.add(marker);
    }

    private void cancelAnimations() {
        synchronized (markers) {
            for (Animator animator : animators) {
                animator.cancel();
            }
        }
    }

    public void updateCars(Car[] cars) {
        long updateMillis = SystemClock.elapsedRealtime();
        // After a long gap since the last update, all markers are rebuilt
        if (updateMillis - lastUpdateMillis > (2.5 * 3500)) {
            clearMarkers();
        } else {
            // Iterates over a copy of the deque, so markers.remove inside the loop does not cause
            // a ConcurrentModificationException on the deque being walked.
            for (MapWrapper.MarkerWrapper marker : new ConcurrentLinkedDeque<>(markers)) {
                Car markerCar = (Car) marker.getTag();
                boolean found = false;
                for (Car car : cars) {
                    if (car.getId() == markerCar.getId()) {
                        found = true;
                    }
                }
                if (!found) {
                    markers.remove(marker);
                    marker.remove();
                }
            }
        }

        cancelAnimations();
        animators.clear();
        for (Car car : cars) {
            final MapWrapper.MarkerWrapper marker = findMarkerByCarId(car.getId());
            if (marker == null) {
                // Adding is deferred to the view's message queue. The new marker only enters
                // markers, and becomes visible to findMarkerByCarId, once that task runs.
                // requireView throws if the fragment has no view.
                fragment.requireView().post(() -> addMarker(car));
            } else {
                // Markers that already exist jump straight to the new bearing and position.
                marker.setRotation((float) car.getLocation().getBearing());
                marker.setPosition(car.getLocation().getCoordinates().toGeoPoint());
            }

        }
        // Recorded after all other work, so the next call measures its gap from this one.
        lastUpdateMillis = updateMillis;
    }

    /**
     * Rebuilds every icon at the current zoom. It is skipped while the fragment is detached,
     * because createBitmapIcon needs the fragment's activity.
     */
    public void refreshIcons() {
        synchronized (markers) {
            for (MapWrapper.MarkerWrapper marker : markers) {
                if (fragment.isAdded()) {
                    marker.setIcon(getCarIcon((Car) marker.getTag()));
                }
            }
        }
    }

    public void clearMarkers() {
        synchronized (markers) {
            cancelAnimations();

            // Removal from the map is posted to the view, while the deque is cleared at once. When
            // the fragment is not added, markers leave tracking without any remove call.
            for (MapWrapper.MarkerWrapper marker : markers) {
                if (fragment.isAdded()) {
                    fragment.requireView().post(marker::remove);
                }
            }
            markers.clear();
        }
    }
}
