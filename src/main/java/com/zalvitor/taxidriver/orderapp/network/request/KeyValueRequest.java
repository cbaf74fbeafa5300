/*
 * Immutable Gson request body of the common params and one key/value pair, with both strings fixed
 * at construction.
 */
package com.zalvitor.taxidriver.orderapp.network.request;

import com.zalvitor.taxidriver.orderapp.gson.element.BaseParams;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** One named string. */
public class KeyValueRequest extends GsonElement {
    private final BaseParams params;
    private final String key;
    private final String value;

    public KeyValueRequest(BaseParams params, String key, String value) {
        this.params = params;
        this.key = key;
        this.value = value;
    }
}
