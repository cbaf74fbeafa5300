/*
 * Single-method callback that receives one Android Location fix.
 */
package com.zalvitor.taxidriver.orderapp.listener;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
}
