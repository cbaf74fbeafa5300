/*
 * Immutable Gson request body pairing the common params with one PairElement that holds the
 * credentials; both are set once in the constructor and have no getters.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.PairElement;

/** Phone and SMS code. */
public class CredentialsRequest extends GsonElement {
    private final BaseParams params;
    private final PairElement credentials;

    public CredentialsRequest(BaseParams params, PairElement credentials) {
        this.params = params;
        this.credentials = credentials;
    }
}
