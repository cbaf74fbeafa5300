package com.zalvitor.taxidriver.orderapp.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvitor.taxidriver.orderapp.map.AppSettings;

/**
 * Push messaging: keeps this device's push token, which the login sends to the server.
 */
public class PushService {

    public static void refreshToken() {
        // getToken can give null while no token exists yet, and that null is passed on as it is.
        AppSettings.setPushToken(FirebaseInstanceId.getInstance().getToken());
    }
}
