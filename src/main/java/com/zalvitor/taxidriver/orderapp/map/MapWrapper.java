/*
 * Adapts a GoogleMap and its SDK types to a small API built on GeoPoint and app listener
 * interfaces, so other classes pass wrappers instead of SDK objects. initMap finds the
 * SupportMapFragment and hands a new MapWrapper to the app callback once the map is ready; all
 * later map work goes through that instance. Options, camera updates, bounds and icons are static
 * wrappers whose SDK objects the instance methods read back. MarkerWrapper and PolylineWrapper are
 * inner classes tied to a MapWrapper, and the listener setters translate each SDK callback,
 * wrapping the SDK marker where one is passed.
 */
package com.zalvitor.taxidriver.orderapp.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zalvitor.taxidriver.orderapp.listener.CameraIdleListener;
import com.zalvitor.taxidriver.orderapp.listener.CameraMoveListener;
import com.zalvitor.taxidriver.orderapp.listener.InfoWindowCallback;
import com.zalvitor.taxidriver.orderapp.listener.MapReadyCallback;
import com.zalvitor.taxidriver.orderapp.listener.MarkerClickListener;
import com.zalvitor.taxidriver.taximapp.orderapp.R;

public class MapWrapper {

    /**
     * The single SDK map that every instance method forwards to.
     */
    private final com.google.android.gms.maps.GoogleMap map;

    public MapWrapper(com.google.android.gms.maps.GoogleMap map) {
        this.map = map;
    }

    /**
     * Loads the style from the raw resource R.raw.map. Callers apply the result with setMapStyle.
     */
    public static com.google.android.gms.maps.model.MapStyleOptions loadMapStyle(Context context) {
        return com.google.android.gms.maps.model.MapStyleOptions.loadRawResourceStyle(context, R.raw.map);
    }

    /**
     * The fragment under id must be a SupportMapFragment or the cast fails, and a missing fragment
     * gives a NullPointerException on getMapAsync. The app callback receives a fresh wrapper when
     * the SDK reports the map ready, not during this call.
     */
    public static void initMap(androidx.fragment.app.FragmentManager fm, int id, MapReadyCallback mapReadyCallback) {
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(id);
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                mapReadyCallback.onMapReady(new MapWrapper(map));
            }
        });
    }

    /**
     * Reads the package-visible options field. The returned wrapper is the handle callers keep to
     * move, retag or remove the marker.
     */
    public MapWrapper.MarkerWrapper addMarker(MapWrapper.MarkerOptionsWrapper options) {
        return new MapWrapper.MarkerWrapper(map.addMarker(options.options));
    }

    public MapWrapper.PolylineWrapper addPolyline(MapWrapper.PolylineOptionsWrapper options) {
        return new MapWrapper.PolylineWrapper(map.addPolyline(options.options));
    }

    /**
     * Removes everything drawn on the map, including markers that CarMarkers still holds in its
     * own deque.
     */
    public void clear() {
        map.clear();
    }

    public GeoPoint getCameraTarget() {
        return new GeoPoint(map.getCameraPosition().target);
    }

    /**
     * Read fresh on each call. CarMarkers uses it as the icon width in dp.
     */
    public float getZoom() {
        return map.getCameraPosition().zoom;
    }

    /**
     * Returns a new wrapper on each call, around the map's settings object. Changes made through
     * it go straight to the map.
     */
    public MapWrapper.UiSettingsWrapper getUiSettings() {
        return new MapWrapper.UiSettingsWrapper(map.getUiSettings());
    }

    public void moveCamera(MapWrapper.CameraUpdateWrapper update) {
        map.moveCamera(update.update);
    }

    /**
     * Each SDK call wraps the marker in a new MarkerWrapper, so wrappers from different calls are
     * different objects. Compare markers by tag, which lives on the SDK marker.
     */
    public void setInfoWindowAdapter(InfoWindowCallback adapter) {
        map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                return adapter.getInfoContents(new MapWrapper.MarkerWrapper(marker));
            }

            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                return adapter.getInfoWindow(new MapWrapper.MarkerWrapper(marker));
            }
        });
    }

    /**
     * Takes the SDK style object as returned by loadMapStyle.
     */
    public void setMapStyle(com.google.android.gms.maps.model.MapStyleOptions style) {
        map.setMapStyle(style);
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public void setMaxZoom(int maxPreferredZoom) {
        map.setMaxZoomPreference(maxPreferredZoom);
    }

    /**
     * Suppresses the lint permission check. The caller must already hold a location permission, or
     * the SDK throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    /**
     * Bridges the SDK idle callback to the app listener, passing no arguments.
     */
    public void setOnCameraIdleListener(CameraIdleListener onCameraIdleListener) {
        map.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setOnCameraMoveListener(CameraMoveListener onCameraMoveListener) {
        map.setOnCameraMoveListener(new com.google.android.gms.maps.GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                onCameraMoveListener.onCameraMove();
            }
        });
    }

    /**
     * Needs no adapter because the app interface extends the SDK one, so the listener is passed as
     * is and receives the SDK's reason code.
     */
    public void setOnCameraMoveStartedListener(MapWrapper.OnCameraMoveStartedListener listener) {
        map.setOnCameraMoveStartedListener(listener);
    }

    /**
     * The app listener's boolean goes back to the SDK unchanged. Returning true marks the click as
     * handled and skips the SDK's default camera move and info window.
     */
    public void setOnMarkerClickListener(MarkerClickListener onMarkerClickListener) {
        map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return onMarkerClickListener.onMarkerClick(new MapWrapper.MarkerWrapper(marker));
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        map.setPadding(left, top, right, bottom);
    }

    /**
     * Only gives the SDK listener a name in this class; it adds no methods.
     */
    public interface OnCameraMoveStartedListener extends com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener {
    }

    /**
     * Points are appended in call order, which is the order in which the line is drawn.
     */
    public static class PolylineOptionsWrapper {
        private final com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions();

        public PolylineOptionsWrapper() {
        }

        public void addPoint(GeoPoint point) {
            options.add(point.toLatLng());
        }

        public void setColor(int color) {
            options.color(color);
        }
    }

    /**
     * An inner class rather than a static one, so every instance needs an enclosing MapWrapper;
     * addPolyline creates them.
     */
    public class PolylineWrapper {

        private final com.google.android.gms.maps.model.Polyline polyline;

        public PolylineWrapper(com.google.android.gms.maps.model.Polyline polyline) {
            this.polyline = polyline;
        }

        public void remove() {
            polyline.remove();
        }
    }

    /**
     * Inner class around an SDK marker. The tag and all other state live on the SDK marker, so
     * several wrappers of the same marker see the same values.
     */
    public class MarkerWrapper {

        private final com.google.android.gms.maps.model.Marker marker;

        public MarkerWrapper(com.google.android.gms.maps.model.Marker marker) {
            this.marker = marker;
        }

        public Object getTag() {
            return marker.getTag();
        }

        public void hideInfoWindow() {
            marker.hideInfoWindow();
        }

        public boolean isInfoWindowShown() {
            return marker.isInfoWindowShown();
        }

        public void remove() {
            marker.remove();
        }

        /**
         * A null icon is forwarded to the SDK marker as null.
         */
        public void setIcon(BitmapDescriptorWrapper icon) {
            marker.setIcon(icon == null ? null : icon.descriptor);
        }

        public void setPosition(GeoPoint position) {
            marker.setPosition(position.toLatLng());
        }

        public void setRotation(float rotation) {
            marker.setRotation(rotation);
        }

        public void setTag(Object tag) {
            marker.setTag(tag);
        }

        public void showInfoWindow() {
            marker.showInfoWindow();
        }
    }

    /**
     * The fluent setters return this. Nothing reaches the map until MapWrapper.addMarker reads the
     * options field.
     */
    public static class MarkerOptionsWrapper {
        final com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();

        public MarkerOptionsWrapper() {
        }

        /**
         * The anchor is given in fractions of the icon: (0, 0) is the top-left corner, (1, 1) the
         * bottom-right, and (0.5, 0.5) the centre.
         */
        public MarkerOptionsWrapper setAnchor(float u, float v) {
            options.anchor(u, v);
            return this;
        }

        public MarkerOptionsWrapper setIcon(BitmapDescriptorWrapper icon) {
            options.icon(icon == null ? null : icon.descriptor);
            return this;
        }

        public MarkerOptionsWrapper setInfoWindowAnchor(float u, float v) {
            options.infoWindowAnchor(u, v);
            return this;
        }

        public MarkerOptionsWrapper setPosition(GeoPoint point) {
            options.position(point.toLatLng());
            return this;
        }

        public MarkerOptionsWrapper setRotation(float rotation) {
            options.rotation(rotation);
            return this;
        }

        public MarkerOptionsWrapper setVisible(boolean visible) {
            options.visible(visible);
            return this;
        }
    }

    /**
     * bounds is public so CameraUpdateFactory can read it. The two getters return the SDK corner
     * points.
     */
    public static class LatLngBoundsWrapper {

        public LatLngBounds bounds;

        public LatLngBoundsWrapper(LatLngBounds latLngBounds) {
            this.bounds = latLngBounds;
        }

        public LatLng getNortheast() {
            return bounds.northeast;
        }

        public LatLng getSouthwest() {
            return bounds.southwest;
        }

        /**
         * include returns the same builder, so reassigning its result, as CarMarkers.buildBounds
         * does, changes nothing. build throws IllegalStateException when no point was included.
         */
        public static final class LatLngBoundsBuilder {

            private final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            public LatLngBoundsWrapper build() {
                LatLngBounds bounds = builder.build();
                return new LatLngBoundsWrapper(bounds);
            }

            public LatLngBoundsWrapper.LatLngBoundsBuilder include(GeoPoint point) {
                builder.include(point.toLatLng());
                return this;
            }
        }
    }

    /**
     * zoom is an int here, so newCameraPosition cannot set fractional zoom levels;
     * CameraUpdateFactory.zoomTo takes a float.
     */
    public static class CameraPositionWrapper {
        private final CameraPosition position;

        public CameraPositionWrapper(CameraPosition position) {
            this.position = position;
        }

        public static MapWrapper.CameraPositionWrapper newCameraPosition(GeoPoint target, int zoom) {
            return new MapWrapper.CameraPositionWrapper(CameraPosition.fromLatLngZoom(target.toLatLng(), zoom));
        }
    }

    public static class CameraUpdateWrapper {
        private final com.google.android.gms.maps.CameraUpdate update;

        public CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdate cameraUpdate) {
            this.update = cameraUpdate;
        }
    }

    /**
     * The constructor is package-private, and in the code here instances come only from
     * MapWrapper.getUiSettings.
     */
    public static class UiSettingsWrapper {
        private final com.google.android.gms.maps.UiSettings settings;

        UiSettingsWrapper(com.google.android.gms.maps.UiSettings settings) {
            this.settings = settings;
        }

        public void setCompassEnabled(boolean enabled) {
            settings.setCompassEnabled(enabled);
        }

        public void setMapToolbarEnabled(boolean enabled) {
            settings.setMapToolbarEnabled(enabled);
        }

        public void setMyLocationButtonEnabled(boolean enabled) {
            settings.setMyLocationButtonEnabled(enabled);
        }

        public void setZoomControlsEnabled(boolean enabled) {
            settings.setZoomControlsEnabled(enabled);
        }
    }

    /**
     * Each method wraps an SDK CameraUpdate for use with MapWrapper.moveCamera.
     */
    public static class CameraUpdateFactory {
        public static MapWrapper.CameraUpdateWrapper newCameraPositionUpdate(CameraPositionWrapper wrapper) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(wrapper.position));
        }

        public static MapWrapper.CameraUpdateWrapper newLatLng(GeoPoint point) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(point.toLatLng()));
        }

        /**
         * Without a width and height, the SDK needs the map view to be laid out already.
         * newLatLngBoundsWithPadding passes an explicit size for use before layout.
         */
        public static MapWrapper.CameraUpdateWrapper newLatLngBounds(LatLngBoundsWrapper wrapper, int padding) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(wrapper.bounds, padding));
        }

        public static MapWrapper.CameraUpdateWrapper newLatLngBoundsWithPadding(LatLngBoundsWrapper wrapper, int width, int height, int padding) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(wrapper.bounds, width, height, padding));
        }

        public static MapWrapper.CameraUpdateWrapper zoomTo(float zoom) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom));
        }
    }

    public static class IconFactory {

        public static MapWrapper.BitmapDescriptorWrapper fromBitmap(Bitmap bitmap) {
            return new MapWrapper.BitmapDescriptorWrapper(bitmap);
        }
    }

    /**
     * Converts the bitmap to an SDK descriptor once, at construction. The marker and options
     * setters hand that descriptor to the SDK.
     */
    public static class BitmapDescriptorWrapper {
        private final com.google.android.gms.maps.model.BitmapDescriptor descriptor;

        public BitmapDescriptorWrapper(Bitmap bitmap) {
            descriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
        }
    }
}
