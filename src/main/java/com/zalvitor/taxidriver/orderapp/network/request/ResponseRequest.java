/*
 * Immutable Gson request body nesting an OkResponse beside the common params, both fixed at
 * construction with no getters.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.OkResponse;

/** Answer to a payment request. */
public class ResponseRequest extends GsonElement {
    private final BaseParams params;
    private final OkResponse response;

    public ResponseRequest(BaseParams params, OkResponse response) {
        this.params = params;
        this.response = response;
    }
}
