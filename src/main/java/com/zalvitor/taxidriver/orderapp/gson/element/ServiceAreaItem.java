/*
 * Gson element whose only content is one public, mutable location.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class ServiceAreaItem extends GsonElement {
    public Coordinates location;
}
