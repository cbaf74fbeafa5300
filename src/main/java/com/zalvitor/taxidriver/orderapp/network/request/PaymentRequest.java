/*
 * Immutable Gson request body of the common params, a value wrapped in a StringElement and a text
 * wrapped in a TextElement, all set once by the constructor. Each wrapper is stored exactly as
 * passed, and none has a getter.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;
import com.zalvitor.taxidriver.orderapp.gson.element.StringElement;
import com.zalvitor.taxidriver.orderapp.gson.element.TextElement;

/** An id (or number) and a text. */
public class PaymentRequest extends GsonElement {
    private final BaseParams params;
    private final StringElement value;
    private final TextElement text;

    public PaymentRequest(BaseParams params, StringElement value, TextElement text) {
        this.params = params;
        this.value = value;
        this.text = text;
    }
}
