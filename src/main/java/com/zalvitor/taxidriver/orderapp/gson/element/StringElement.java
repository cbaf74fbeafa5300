/*
 * Gson element wrapping one string, fixed at construction, with no getter.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class StringElement extends GsonElement {
    private final String value;

    public StringElement(String value) {
        this.value = value;
    }
}
