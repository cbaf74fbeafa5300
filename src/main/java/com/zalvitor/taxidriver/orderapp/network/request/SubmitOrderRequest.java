/*
 * Holds the body of a new order: the shared request params, the route points in order and the
 * order options, all final and set once by the constructor.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.Address;
import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.EstimateParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** A new order: route points and order options. */
public class SubmitOrderRequest extends GsonElement {
    private final BaseParams params;
    private final Address[] points;
    private final EstimateParams options;

    public SubmitOrderRequest(BaseParams params, Address[] points, EstimateParams options) {
        this.params = params;
        // The array reference is stored as passed, not copied, so later changes by the caller show
        // in this body.
        this.points = points;
        this.options = options;
    }
}
