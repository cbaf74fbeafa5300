package com.zalvitor.taxidriver.orderapp.gson.element;

/** Route of a ride: its points, the path drawn on the map and the distance text. */
public class RouteInfo extends GsonElement {
    /**
     * Each field may be null when the server leaves it out. Points and path are then null rather
     * than empty.
     */
    private Address[] points;
    private Car[] path;
    private Distance distance;

    public Address[] getPoints() {
        return points;
    }

    public Car[] getPath() {
        return path;
    }

    public Distance getDistance() {
        return distance;
    }

    public static class Distance extends GsonElement {
        private String text;

        public String getText() {
            return text;
        }
    }
}
