package com.zalvitor.taxidriver.orderapp.gson.element;

/** Car type name: CLASSIC, COMBI or MAXI. */
public class CarTypeId extends GsonElement {
    private String name;

    /**
     * Any string is accepted. The name is not checked against the three types.
     */
    public CarTypeId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
