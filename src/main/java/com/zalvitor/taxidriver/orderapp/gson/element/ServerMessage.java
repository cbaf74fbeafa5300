package com.zalvitor.taxidriver.orderapp.gson.element;

/** A message for the user; type is TOAST, CONFIRM or DEVELOPER. */
public class ServerMessage extends GsonElement {
    public String text;
    /**
     * A raw string, so compare it with the exact names listed above.
     */
    public String type;
    public String title;
}
