package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** Body of the calls that send only the session. */
public class SessionRequest extends GsonElement {
    /**
     * The only field, so the JSON holds just the base params.
     */
    private final BaseParams params;

    public SessionRequest(BaseParams params) {
        this.params = params;
    }
}
