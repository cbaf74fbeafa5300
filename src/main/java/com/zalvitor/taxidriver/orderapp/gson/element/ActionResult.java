/*
 * JSON result of a card action. The raw status string is parsed on each getStatus call, and card
 * holds the card details returned with it.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** Outcome of a card registration or e-card request, with the card on success. */
public class ActionResult extends GsonElement {
    public enum Status { SUCCESS, PENDING, FAILED, UNKNOWN }

    private String status;
    private String message;
    private Card card;

    public Status getStatus() {
        // A status name outside the four constants, or a missing one, gives UNKNOWN.
        return toEnum(Status.class, status, Status.UNKNOWN);
    }

    public String getMessage() {
        return message;
    }

    public Card getCard() {
        return card;
    }

    public static class Card extends GsonElement {
        public String token;
        public String number;
        public String expiry;
        public String holder;
        public String type;
        public String paymentType;
    }
}
