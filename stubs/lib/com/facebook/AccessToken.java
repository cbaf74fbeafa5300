// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in account and that account's fields.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    final JSONObject fields;

    /** fields: what the "me" graph request answers for this account. */
    public AccessToken(String token, JSONObject fields) {
        this.token = token;
        this.fields = fields;
    }

    public String getToken() {
        return token;
    }
}
