/*
 * JSON model of the active order: the raw status string, driver and car, route points, times,
 * prices, the car's track and nearby cars.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.model.OrderStatus;

/** The active order. */
public class OrderInfo extends GsonElement {
    /**
     * Kept as the raw name received, so a status the enum lacks still survives in getStatusCode.
     */
    private String status;
    private RideDetails rideDetails;
    private Address[] routePoints;
    private Duration arrivalTime;
    private Duration eta;
    private PriceItem[] prices;
    private Car[] trackPoints;
    private CarPosition[] cars;

    /** Unknown status names give UNKNOWN; getStatusCode keeps the raw name. */
    public OrderStatus getStatus() {
        // A null status also gives OrderStatus.UNKNOWN; the string is parsed again on each call.
        return toEnum(OrderStatus.class, status, OrderStatus.UNKNOWN);
    }

    public String getStatusCode() {
        return status;
    }

    public RideDetails getRideDetails() {
        return rideDetails;
    }

    public Address[] getRoutePoints() {
        return routePoints;
    }

    public Duration getArrivalTime() {
        return arrivalTime;
    }

    public Duration getEta() {
        return eta;
    }

    public PriceItem[] getPrices() {
        return prices;
    }

    public Car[] getTrackPoints() {
        return trackPoints;
    }

    public CarPosition[] getCars() {
        return cars;
    }
}
