/*
 * Immutable latitude/longitude value that is built from or converted to the Maps LatLng and builds
 * the app's Coordinates element; Serializable with only two final doubles as state.
 */
package com.zalvitor.taxidriver.orderapp.map;

import com.google.android.gms.maps.model.LatLng;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;

import java.io.Serializable;

/**
 * A latitude/longitude pair; equal when both values are equal.
 */
public class GeoPoint implements Serializable {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public Coordinates getCoordinates() {
        return new Coordinates(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) return false;
        GeoPoint p = (GeoPoint) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        // E.g. latitude 51.5 and longitude -0.12 print as "51.5,-0.12", with no space.
        return latitude + "," + longitude;
    }
}
