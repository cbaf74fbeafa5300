package com.zalvitor.taxidriver.orderapp.gson.element;

/** type BANKCARD/TAXICARD; method URL (web page at url) or INAPP. */
public class PaymentMethod extends GsonElement {
    private String type;
    private String method;
    /**
     * Only meaningful when method is URL; otherwise it may be null.
     */
    private String url;

    public String getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
