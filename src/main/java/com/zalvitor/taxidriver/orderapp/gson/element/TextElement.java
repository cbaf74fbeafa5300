/*
 * Gson element wrapping one text string, fixed at construction, with no getter.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class TextElement extends GsonElement {
    private final String text;

    public TextElement(String text) {
        this.text = text;
    }
}
