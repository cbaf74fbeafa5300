package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.map.GeoPoint;

/** A car on the map; also a point of a route path. */
public class Car extends GsonElement {
    private int id;
    private String carType;
    private Coordinates location;

    /**
     * Leaves location null until it is filled from data.
     */
    Car() {
    }

    public Car(GeoPoint position) {
        location = new Coordinates(position);
    }

    public int getId() {
        return id;
    }

    public String getCarType() {
        return carType;
    }

    public Coordinates getLocation() {
        return location;
    }

    /**
     * Throws NullPointerException when location was never set.
     */
    public GeoPoint getPosition() {
        return location.toGeoPoint();
    }
}
