/*
 * Immutable Gson request body: the common params plus a Car element carrying the position, both
 * set once with no getters.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** The device position, asking for nearby cars. */
public class LocationRequest extends GsonElement {
    private final BaseParams params;
    private final Car car;

    public LocationRequest(BaseParams params, Car car) {
        this.params = params;
        this.car = car;
    }
}
