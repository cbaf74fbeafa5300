// Stand-in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    /**
     * Points are dropped here; Google Maps keeps them.
     */
    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
