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

    private final com.google.android.gms.maps.c map;

    public MapWrapper(com.google.android.gms.maps.c map) {
        this.map = map;
    }

    public static com.google.android.gms.maps.model.e loadMapStyle(Context context) {
        return com.google.android.gms.maps.model.e.r(context, R.raw.map);
    }

    public static void initMap(androidx.fragment.app.m fm, int id, MapReadyCallback mapReadyCallback) {
        SupportMapFragment mapFragment = (SupportMapFragment) fm.W(id);
        mapFragment.Z1(new com.google.android.gms.maps.e() {
            @Override
            public void a(com.google.android.gms.maps.c map) {
                mapReadyCallback.onMapReady(new MapWrapper(map));
            }
        });
    }

    public MapWrapper.MarkerWrapper addMarker(MapWrapper.MarkerOptionsWrapper options) {
        return new MapWrapper.MarkerWrapper(map.a(options.options));
    }

    public MapWrapper.PolylineWrapper addPolyline(MapWrapper.PolylineOptionsWrapper options) {
        return new MapWrapper.PolylineWrapper(map.b(options.options));
    }

    public void clear() {
        map.c();
    }

    public GeoPoint getCameraTarget() {
        return new GeoPoint(map.d().b);
    }

    public float getZoom() {
        return map.d().c;
    }

    public com.google.android.gms.maps.g getUiSettings() {
        return map.e();
    }

    public void moveCamera(MapWrapper.CameraUpdateWrapper update) {
        map.f(update.update);
    }

    public void setInfoWindowAdapter(InfoWindowCallback adapter) {
        map.g(new com.google.android.gms.maps.c.a() {
            @Override
            public View a(com.google.android.gms.maps.model.f marker) {
                return adapter.getInfoWindow(new MapWrapper.MarkerWrapper(marker));
            }

            @Override
            public View b(com.google.android.gms.maps.model.f marker) {
                return adapter.getInfoContents(new MapWrapper.MarkerWrapper(marker));
            }
        });
    }

    public void setMapStyle(com.google.android.gms.maps.model.e style) {
        map.h(style);
    }

    public void setMapType(int type) {
        map.i(type);
    }

    public void setMaxZoom(int maxPreferredZoom) {
        map.j(maxPreferredZoom);
    }

    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        map.k(enabled);
    }

    public void setOnCameraIdleListener(CameraIdleListener onCameraIdleListener) {
        map.l(new com.google.android.gms.maps.c.b() {
            @Override
            public void m() {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setOnCameraMoveListener(CameraMoveListener onCameraMoveListener) {
        map.m(new com.google.android.gms.maps.c.c() {
            @Override
            public void i() {
                onCameraMoveListener.onCameraMove();
            }
        });
    }

    public void setOnMapReadyCallback(MapWrapper.OnMapReadyListener listener) {
        map.n(listener);
    }

    public void setOnMarkerClickListener(MarkerClickListener onMarkerClickListener) {
        map.o(new com.google.android.gms.maps.c.e() {
            @Override
            public boolean a(com.google.android.gms.maps.model.f marker) {
                return onMarkerClickListener.onMarkerClick(new MapWrapper.MarkerWrapper(marker));
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        map.p(left, top, right, bottom);
    }

    public interface OnMapReadyListener extends com.google.android.gms.maps.c.d {
    }

    public static class PolylineOptionsWrapper {
        private final com.google.android.gms.maps.model.j options = new com.google.android.gms.maps.model.j();

        public PolylineOptionsWrapper() {
        }

        public void addPoint(GeoPoint point) {
            options.r(point.toLatLng());
        }

        public void setColor(int color) {
            options.t(color);
        }
    }

    public class PolylineWrapper {

        private final com.google.android.gms.maps.model.i polyline;

        public PolylineWrapper(com.google.android.gms.maps.model.i polyline) {
            this.polyline = polyline;
        }

        public void remove() {
            polyline.a();
        }
    }

    public class MarkerWrapper {

        private final com.google.android.gms.maps.model.f marker;

        public MarkerWrapper(com.google.android.gms.maps.model.f marker) {
            this.marker = marker;
        }

        public Object getTag() {
            return marker.a();
        }

        public void showInfoWindow() {
            marker.b();
        }

        public boolean isInfoWindowShown() {
            return marker.c();
        }

        public void hideInfoWindow() {
            marker.d();
        }

        public void setIcon(BitmapDescriptorWrapper icon) {
            marker.e(icon.descriptor);
        }

        public void setPosition(GeoPoint position) {
            marker.f(position.toLatLng());
        }

        public void setRotation(float rotation) {
            marker.g(rotation);
        }

        public void setTag(Object tag) {
            marker.h(tag);
        }

        public void remove() {
            marker.i();
        }
    }

    public static class MarkerOptionsWrapper {
        final com.google.android.gms.maps.model.g options = new com.google.android.gms.maps.model.g();

        public MarkerOptionsWrapper() {
        }

        public MarkerOptionsWrapper setAnchor(float u, float v) {
            options.r(u, v);
            return this;
        }

        public MarkerOptionsWrapper setIcon(BitmapDescriptorWrapper icon) {
            options.F(icon.descriptor);
            return this;
        }

        public MarkerOptionsWrapper setInfoWindowAnchor(float u, float v) {
            options.G(u, v);
            return this;
        }

        public MarkerOptionsWrapper setPosition(GeoPoint point) {
            options.K(point.toLatLng());
            return this;
        }

        public MarkerOptionsWrapper setRotation(float rotation) {
            options.L(rotation);
            return this;
        }

        public MarkerOptionsWrapper setFlat(boolean flat) {
            options.M(flat);
            return this;
        }
    }

    public static class LatLngBoundsWrapper {

        public LatLngBounds bounds;

        public LatLngBoundsWrapper(LatLngBounds latLngBounds) {
            this.bounds = latLngBounds;
        }

        public LatLng getNortheast() {
            return bounds.c;
        }

        public LatLng getSouthwest() {
            return bounds.b;
        }

        public static final class LatLngBoundsBuilder {

            private final LatLngBounds.a builder = new LatLngBounds.a();

            public LatLngBoundsWrapper build() {
                LatLngBounds bounds = builder.a();
                return new LatLngBoundsWrapper(bounds);
            }

            public LatLngBoundsWrapper.LatLngBoundsBuilder include(GeoPoint latLng) {
                builder.b(latLng.toLatLng());
                return this;
            }
        }
    }

    public static class CameraPositionWrapper {
        private final CameraPosition position;

        public CameraPositionWrapper(CameraPosition position) {
            this.position = position;
        }

        public static MapWrapper.CameraPositionWrapper newCameraPosition(GeoPoint target, int zoom) {
            return new MapWrapper.CameraPositionWrapper(CameraPosition.t(target.toLatLng(), zoom));
        }
    }

    public static class CameraUpdateWrapper {
        private final com.google.android.gms.maps.a update;

        public CameraUpdateWrapper(com.google.android.gms.maps.a cameraUpdate) {
            this.update = cameraUpdate;
        }
    }

    public static class CameraUpdates {
        public static MapWrapper.CameraUpdateWrapper newCameraPositionUpdate(CameraPositionWrapper wrapper) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.b.a(wrapper.position));
        }

        public static MapWrapper.CameraUpdateWrapper newLatLng(GeoPoint point) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.b.b(point.toLatLng()));
        }

        public static MapWrapper.CameraUpdateWrapper newLatLngBounds(LatLngBoundsWrapper wrapper, int padding) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.b.c(wrapper.bounds, padding));
        }

        public static MapWrapper.CameraUpdateWrapper newLatLngBoundsWithPadding(LatLngBoundsWrapper wrapper, int width, int height, int padding) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.b.d(wrapper.bounds, width, height, padding));
        }

        public static MapWrapper.CameraUpdateWrapper zoomTo(float zoom) {
            return new MapWrapper.CameraUpdateWrapper(com.google.android.gms.maps.b.e(zoom));
        }
    }

    public static class IconFactory {

        public static MapWrapper.BitmapDescriptorWrapper fromBitmap(Bitmap bitmap) {
            return new MapWrapper.BitmapDescriptorWrapper(bitmap);
        }
    }

    public static class BitmapDescriptorWrapper {
        private final com.google.android.gms.maps.model.a descriptor;

        public BitmapDescriptorWrapper(Bitmap bitmap) {
            descriptor = com.google.android.gms.maps.model.b.a(bitmap);
        }
    }
}
