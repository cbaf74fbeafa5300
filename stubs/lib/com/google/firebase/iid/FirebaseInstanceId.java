// Stand-in for Firebase's FirebaseInstanceId (push tokens need Google Play services): this device's push token,
// one per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase gives null until a token is made.
     */
    public String getToken() {
        return token;
    }
}
