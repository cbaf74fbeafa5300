/*
 * Single-method callback that is handed a MapWrapper when the map is ready.
 */
package com.zalvitor.taxidriver.orderapp.listener;

import com.zalvitor.taxidriver.orderapp.map.MapWrapper;

public interface MapReadyCallback {
    void onMapReady(MapWrapper map);
}
