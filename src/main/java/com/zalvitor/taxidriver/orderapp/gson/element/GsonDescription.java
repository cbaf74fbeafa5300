package com.zalvitor.taxidriver.orderapp.gson.element;

/** A help entry: a text page (body) or a list of sub-entries (subs). */
public class GsonDescription extends GsonElement {
    /**
     * Either body or subs may be null, depending on which kind of entry this is.
     */
    public String id;
    public String title;
    public AdvertItem[] body;
    public GsonDescription[] subs;

    public String getId() {
        return id;
    }
}
