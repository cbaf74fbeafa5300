package com.zalvitor.taxidriver.orderapp.gson.element;

/** A typed text item of an advert or a help page. */
public class AdvertItem extends GsonElement {
    public enum Type { LINK, TEXT, COMMENT, UNKNOWN }

    private String type;
    public String value;
    public String text;

    public Type getType() {
        return toEnum(Type.class, type, Type.UNKNOWN);
    }

    /**
     * Returns the stored text even when getType gives UNKNOWN.
     */
    public String getRawType() {
        return type;
    }
}
