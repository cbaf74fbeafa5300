/*
 * Holds a request body made of the shared request params and a single token element; both fields
 * are final and set once in the constructor.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.TokenElement;

/** One token string. */
public class TokenRequest extends GsonElement {
    private final BaseParams params;
    private final TokenElement token;

    public TokenRequest(BaseParams params, TokenElement token) {
        this.params = params;
        this.token = token;
    }
}
