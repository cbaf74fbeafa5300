/*
 * Reply holder whose data array lists the promo code items.
 */
package com.zalvitor.taxidriver.orderapp.network.response;

import com.zalvitor.taxidriver.orderapp.gson.element.PromocodeItem;

public class PromoCodeResponse {
    public PromocodeItem[] data;
}
