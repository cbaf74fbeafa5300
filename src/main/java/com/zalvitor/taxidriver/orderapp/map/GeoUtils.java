/*
 * Builds a bounds wrapper from two points by passing each to its builder.
 */
package com.zalvitor.taxidriver.orderapp.map;

/**
 * Geometry helpers for the map.
 */
public final class GeoUtils {
    public static MapWrapper.LatLngBoundsWrapper boundsOf(GeoPoint a, GeoPoint b) {
        return new MapWrapper.LatLngBoundsWrapper.LatLngBoundsBuilder().include(a).include(b).build();
    }
}
