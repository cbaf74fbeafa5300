package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.Address;

/** Pickup points near a position, or address search results. */
public class AddressListResponse {
    /**
     * The same field holds both nearby pickup points and search results.
     */
    private Address[] points;

    public Address[] getPoints() {
        return points;
    }
}
