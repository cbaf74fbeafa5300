// Stand-in for the Facebook SDK's AccessToken: the signed-in account's fields.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    final JSONObject fields;

    /** fields: what the "me" graph request answers for this account. */
    public AccessToken(String token, JSONObject fields) {
        // The token is dropped; the SDK's AccessToken keeps it.
        this.fields = fields;
    }
}
