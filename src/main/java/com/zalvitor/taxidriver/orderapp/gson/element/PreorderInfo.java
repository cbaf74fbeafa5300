/*
 * JSON model of a booked ride: its details, price list and route. Details keeps the time and the
 * payment code private behind getters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** A booked future ride. */
public class PreorderInfo extends GsonElement {
    public Details details;
    public PriceItem[] price;
    public RouteInfo route;

    public static class Details extends GsonElement {
        /**
         * Timestamp of the booked ride; getTime and getDateTime both return this same object.
         */
        private DateElement time;
        private String paymentType;

        public DateElement getTime() {
            return time;
        }

        public DateElement getDateTime() {
            return time;
        }

        /** "ONLINE" or "ONBOARD_CASH". */
        public String getPaymentType() {
            return paymentType;
        }
    }
}
