/*
 * Request body holding two strings, first and second, serialized as JSON through GsonElement.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class PairElement extends GsonElement {
    private final String first;
    private final String second;

    public PairElement(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
