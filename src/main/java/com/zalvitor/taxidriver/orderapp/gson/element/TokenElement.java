/*
 * Gson element wrapping one token string, fixed at construction, with no getter.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class TokenElement extends GsonElement {
    private final String token;

    public TokenElement(String token) {
        this.token = token;
    }
}
