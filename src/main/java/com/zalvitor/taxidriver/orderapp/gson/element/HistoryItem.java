/*
 * JSON model of a finished ride: its time, price list and route, with the car and driver in nested
 * Details.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** A finished ride. */
public class HistoryItem extends GsonElement {
    public DateElement time;
    public PriceItem[] price;
    public RouteInfo route;
    public Details details;

    public static class Details extends GsonElement {
        public Vehicle car;
        public Person driver;
    }

    public static class Vehicle extends GsonElement {
        public String photo;
        public String model;
        public String plate;
    }

    public static class Person extends GsonElement {
        public String photo;
        public String name;
        /**
         * A double, so a fractional rating such as 4.5 keeps its fraction.
         */
        public double rating;
    }
}
