package com.zalvitor.taxidriver.orderapp.gson.element;

/** A car type offered for orders; icon is an icon-font glyph. */
public class OrderOption extends GsonElement {
    /**
     * Both stay null when the server omits them.
     */
    private String typeName;
    private String icon;

    public String getTypeName() {
        return typeName;
    }

    public String getIcon() {
        return icon;
    }
}
