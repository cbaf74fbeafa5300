/*
 * Holds a request body of the shared params and one map position.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.Coordinates;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.map.GeoPoint;

/** A map position, asking for the pickup points near it. */
public class TripRequest extends GsonElement {
    private final BaseParams params;
    private final Coordinates location;

    public TripRequest(BaseParams params, GeoPoint location) {
        this.params = params;
        // The GeoPoint is turned into a new Coordinates element here, so this body keeps its own
        // element rather than the caller's map point.
        this.location = new Coordinates(location);
    }
}
