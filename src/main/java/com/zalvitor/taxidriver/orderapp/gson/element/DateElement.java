/*
 * JSON timestamp wrapper; getDate makes a fresh Date on each call, so 0 gives the epoch start.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.util.Date;

/** A server timestamp in epoch milliseconds. */
public class DateElement extends GsonElement {
    private long millis;

    public DateElement(long millis) {
        this.millis = millis;
    }

    public Date getDate() {
        return new Date(millis);
    }
}
