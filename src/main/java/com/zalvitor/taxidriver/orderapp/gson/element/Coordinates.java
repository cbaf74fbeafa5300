/*
 * Position model that stores latitude, longitude and bearing as plain doubles.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.map.GeoPoint;

/** A lat/lng position (with the car's bearing); every getter that gives a GeoPoint reads it. */
public class Coordinates extends GsonElement {
    private double lat;
    private double lng;
    private double bearing;

    /**
     * Bearing is not set here, so it stays 0 unless Gson fills it from JSON.
     */
    public Coordinates(GeoPoint point) {
        lat = point.getLatitude();
        lng = point.getLongitude();
    }

    /**
     * Each call builds a new GeoPoint, and the other position getters delegate here, so they
     * return equal but distinct objects.
     */
    public GeoPoint toGeoPoint() {
        return new GeoPoint(lat, lng);
    }

    public GeoPoint toLatLng() {
        return toGeoPoint();
    }

    public GeoPoint getPosition() {
        return toGeoPoint();
    }

    public GeoPoint getLatLng() {
        return toGeoPoint();
    }

    public GeoPoint getLocation() {
        return toGeoPoint();
    }

    public Coordinates getCoordinates() {
        return this;
    }

    public double getBearing() {
        return bearing;
    }
}
