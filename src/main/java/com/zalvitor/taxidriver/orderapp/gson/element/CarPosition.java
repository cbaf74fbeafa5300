package com.zalvitor.taxidriver.orderapp.gson.element;

/** A car reported by a car poll or an order. */
public class CarPosition extends Car {
}
