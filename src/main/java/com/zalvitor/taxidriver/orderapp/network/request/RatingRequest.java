/*
 * Immutable Gson request body nesting one RatingElement beside the common params, both fixed at
 * construction with no getters.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.RatingElement;

/** Stars and comment for the driver. */
public class RatingRequest extends GsonElement {
    private final BaseParams params;
    private final RatingElement rating;

    public RatingRequest(BaseParams params, RatingElement rating) {
        this.params = params;
        this.rating = rating;
    }
}
