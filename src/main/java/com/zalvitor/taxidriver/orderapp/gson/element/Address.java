package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.enums.PointType;

/** A route point or waypoint: its type and its place. */
public class Address extends GsonElement {
    private String type;
    private Route place;

    public Address(PointType type, Route place) {
        // Stored by name, so a null type throws here.
        this.type = type.name();
        this.place = place;
    }

    /** Unknown type names give UNKNOWN. */
    public PointType getType() {
        return toEnum(PointType.class, type, PointType.UNKNOWN);
    }

    public String getTypeName() {
        return type;
    }

    public Route getPlace() {
        return place;
    }

    /**
     * getRoute and getLocation return the same place object as getPlace.
     */
    public Route getRoute() {
        return place;
    }

    public Route getLocation() {
        return place;
    }
}
