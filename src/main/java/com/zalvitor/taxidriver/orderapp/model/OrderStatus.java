package com.zalvitor.taxidriver.orderapp.model;

/** Status of the active order; unknown names parse to UNKNOWN. */
public enum OrderStatus {
    /**
     * Names must equal the server's status strings exactly, since matching is case-sensitive.
     */
    SEARCHING, ALLOCATED, ARRIVED, ONGOING, PAYMENT_REQUEST, RATE, UNKNOWN
}
