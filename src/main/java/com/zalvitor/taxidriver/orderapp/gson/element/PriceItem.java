package com.zalvitor.taxidriver.orderapp.gson.element;

/** A price: its display text (label), numeric value and number of decimals. */
public class PriceItem extends GsonElement {
    private String label;
    private double value;
    private int precision;

    public String getLabel() {
        return label;
    }

    /**
     * getPrice, getAmount and getDecimals return the same fields as getLabel, getValue and
     * getPrecision.
     */
    public String getPrice() {
        return label;
    }

    public double getValue() {
        return value;
    }

    public double getAmount() {
        return value;
    }

    public int getPrecision() {
        return precision;
    }

    public int getDecimals() {
        return precision;
    }
}
