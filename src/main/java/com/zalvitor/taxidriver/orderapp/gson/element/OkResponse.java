package com.zalvitor.taxidriver.orderapp.gson.element;

/** Answer to a payment request: status "OK" with the card, or "CANCELED". */
public class OkResponse extends GsonElement {
    /**
     * There are no getters, so these values leave the object only through Gson serialization.
     */
    private final String status;
    private final String cardId;
    private final String cardToken;

    public OkResponse(String status, String cardId, String cardToken) {
        this.status = status;
        this.cardId = cardId;
        this.cardToken = cardToken;
    }
}
