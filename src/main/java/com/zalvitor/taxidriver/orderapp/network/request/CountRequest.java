/*
 * Immutable Gson request body: the common params plus one boxed Integer count, which may be null.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** One number (a list index). */
public class CountRequest extends GsonElement {
    private final BaseParams params;
    private final Integer count;

    public CountRequest(BaseParams params, Integer count) {
        this.params = params;
        this.count = count;
    }
}
