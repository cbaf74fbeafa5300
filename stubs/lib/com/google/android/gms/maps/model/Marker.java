// Stand-in for Google Maps' Marker: keeps position, tag and its info window state.
package com.google.android.gms.maps.model;

public final class Marker {
    /** What the map does for a marker (GoogleMap implements it). */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker, boolean show);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private Object tag;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Ignored in this stub; Google Maps turns the drawn marker by this.
     */
    public void setRotation(float rotation) {
        // nothing is drawn
    }

    public void setIcon(BitmapDescriptor icon) {
        // nothing is drawn
    }

    public void showInfoWindow() {
        host.showInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        host.showInfoWindow(this, false);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}
