package com.zalvitor.taxidriver.orderapp.network.response;

import com.zalvitor.taxidriver.orderapp.gson.element.AdvertItem;

/** Advert shown while an order is tracked. */
public class Advert {
    /**
     * May be null or empty, so check it before showing.
     */
    public AdvertItem[] items;
}
