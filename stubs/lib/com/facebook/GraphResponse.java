// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public String getRawResponse() {
        return object.toString();
    }

    @Override
    public String toString() {
        // Unlike the SDK's own string, this leaves out the response code and error.
        return "{Response: " + object + "}";
    }
}
