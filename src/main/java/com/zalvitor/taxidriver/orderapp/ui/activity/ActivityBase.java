package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.listener.LocationCallback;

/**
 * The AppCompatActivity under the app's activities, with the one-shot location request.
 */
public abstract class ActivityBase extends AppCompatActivity {

    /**
     * Asks for one current fix (GPS when it is on, else the network) and hands it to the callback
     * on the main thread. The fix is also kept as the app's last location. Location permission
     * must already be granted.
     */
    @SuppressLint("MissingPermission")
    public void requestCurrentLocation(LocationCallback callback) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is preferred when it is on. Otherwise the network provider is used without checking
        // that it is enabled.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // requestSingleUpdate delivers at most one fix, so the callback runs once or not at all.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Stored before the callback, so anything the callback triggers already sees this
                // fix as the last location.
                App.getInstance().setLastLocation(location);
                callback.onLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) { }

            @Override
            public void onProviderEnabled(String provider) { }

            @Override
            public void onProviderDisabled(String provider) { }
        }, Looper.getMainLooper());
    }
}
