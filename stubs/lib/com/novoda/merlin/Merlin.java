// Stand-in for Merlin: while bound, tells the registered Connectables and Disconnectables on the main looper when
// the device's network comes (ConnectivityManager.NetworkCallback.onAvailable) and goes (onLost).
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Merlin {
    public static class Builder extends MerlinBuilder {
    }

    private final ConnectivityManager connectivity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(() -> {
                for (Connectable c : new ArrayList<>(connectables)) c.onConnect();
            });
        }

        @Override
        public void onLost(Network network) {
            handler.post(() -> {
                for (Disconnectable d : new ArrayList<>(disconnectables)) d.onDisconnect();
            });
        }
    };
    private boolean bound;

    Merlin(Context context) {
        connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void bind() {
        if (bound) return;
        bound = true;
        connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    public void unbind() {
        if (!bound) return;
        bound = false;
        connectivity.unregisterNetworkCallback(networkCallback);
        connectables.clear();
        disconnectables.clear();
    }

    public void registerConnectable(Connectable connectable) {
        if (!connectables.contains(connectable)) connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (!disconnectables.contains(disconnectable)) disconnectables.add(disconnectable);
    }
}
