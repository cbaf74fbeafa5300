/*
 * Immutable Gson request body: the common params plus the push token wrapped in a StringElement,
 * both fixed at construction with no getters.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.StringElement;

/** The device's push token. */
public class DeviceRequest extends GsonElement {
    private final BaseParams params;
    private final StringElement device;

    public DeviceRequest(BaseParams params, StringElement device) {
        this.params = params;
        this.device = device;
    }
}
