package com.zalvitor.taxidriver.orderapp.api.model;

import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.Duration;

/** Routes of the nearest cars; the first one gives the ETA. */
public class EtaResponse {
    private Leg[] routes;

    public Leg[] getRoutes() {
        return routes;
    }

    /** A route: its duration and the path points. */
    public static class Leg {
        private Duration duration;
        /**
         * The path points are Car objects, and each point's position comes from its location.
         */
        private Car[] points;

        public Duration getDuration() {
            return duration;
        }

        public Car[] getPoints() {
            return points;
        }
    }
}
