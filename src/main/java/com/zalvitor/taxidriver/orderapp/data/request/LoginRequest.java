/*
 * Login request body whose toString serializes params and client to JSON through GsonElement.
 */
package com.zalvitor.taxidriver.orderapp.data.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.ClientInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.requests.RequestFactory;

/** Login body: the session params and the client data. */
public class LoginRequest extends GsonElement {
    /**
     * Built when the request is constructed, so it carries what RequestFactory gives at that
     * moment.
     */
    private final BaseParams params = RequestFactory.newBaseParams();
    private final ClientInfo client;

    public LoginRequest(ClientInfo client) {
        this.client = client;
    }
}
