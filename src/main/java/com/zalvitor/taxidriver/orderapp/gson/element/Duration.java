/*
 * JSON duration in seconds, kept as a double.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class Duration extends GsonElement {
    private double seconds;

    public double getSeconds() {
        return seconds;
    }
}
