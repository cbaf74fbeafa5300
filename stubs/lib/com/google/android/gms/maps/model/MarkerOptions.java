// Stand-in for Google Maps' MarkerOptions (only the options the app sets).
package com.google.android.gms.maps.model;

/**
 * Only the position is kept; other options are ignored.
 */
public final class MarkerOptions {
    LatLng position;

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }
}
