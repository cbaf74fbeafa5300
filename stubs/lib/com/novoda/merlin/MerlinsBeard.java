// Stand-in for Merlin's MerlinsBeard: whether the device has a connected network now.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MerlinsBeard {
    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        }
    }

    private final ConnectivityManager connectivity;

    MerlinsBeard(ConnectivityManager connectivity) {
        this.connectivity = connectivity;
    }

    public boolean isConnected() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
