/*
 * Gson target with one public, mutable array of addresses.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.Address;

/** The favourite addresses. */
public class FavoritesResponse {
    public Address[] addresses;
}
