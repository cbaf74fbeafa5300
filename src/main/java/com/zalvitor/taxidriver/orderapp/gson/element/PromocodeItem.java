/*
 * JSON model of a promo code: title, subtitle and expiry time.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class PromocodeItem extends GsonElement {
    public String title;
    public String subtitle;
    public DateElement validUntil;
}
