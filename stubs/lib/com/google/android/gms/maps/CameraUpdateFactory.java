// Stand-in for Google Maps' CameraUpdateFactory (web-mercator zoom: the world is 256dp wide at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        // Tilt and bearing are reset to 0 here, while the real update keeps them and changes only
        // the target.
        return new CameraUpdate(map -> new CameraPosition(target, map.getCameraPosition().zoom, 0, 0));
    }

    public static CameraUpdate zoomTo(float zoom) {
        // Tilt and bearing are reset to 0 here as well, unlike the real zoom update.
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom, 0, 0));
    }

    /** Fits the bounds into the map's view less its padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> fit(map, bounds, map.view.getWidth() - map.padding[0] - map.padding[2],
                map.view.getHeight() - map.padding[1] - map.padding[3], padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds b, int width, int height, int padding) {
        float dp = 256 * map.view.getResources().getDisplayMetrics().density;
        double lng = b.northeast.longitude - b.southwest.longitude;
        double lat = mercator(b.northeast.latitude) - mercator(b.southwest.latitude);
        double zoom = Math.min(log2((width - 2 * padding) / dp * 360 / (lng < 0 ? lng + 360 : lng)),
                log2((height - 2 * padding) / dp * 2 * Math.PI / lat));
        return new CameraPosition(b.getCenter(), (float) zoom, 0, 0);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
