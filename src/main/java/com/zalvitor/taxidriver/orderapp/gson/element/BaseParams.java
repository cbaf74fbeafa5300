package com.zalvitor.taxidriver.orderapp.gson.element;

/** Session token and language code sent with every request. */
public class BaseParams extends GsonElement {
    /**
     * These fields are only written out, and nothing here reads them back.
     */
    private final String token;
    private final String language;

    public BaseParams(String token, String language) {
        this.token = token;
        this.language = language;
    }
}
