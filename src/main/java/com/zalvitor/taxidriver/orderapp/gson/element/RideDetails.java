/*
 * JSON model of the active ride's driver and car; the driver's phone sits in a nested object.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** Driver and car of the active order. */
public class RideDetails extends GsonElement {
    public Driver driver;
    public Vehicle car;

    public static class Driver extends GsonElement {
        public String name;
        public String photoUrl;
        /**
         * A double, so a fractional rating such as 4.7 keeps its fraction.
         */
        public double rating;
        public Phone phone;
    }

    public static class Phone extends GsonElement {
        private String number;

        public String getNumber() {
            return number;
        }
    }

    public static class Vehicle extends GsonElement {
        public String plate;
        public String model;
        public String photoUrl;
    }
}
