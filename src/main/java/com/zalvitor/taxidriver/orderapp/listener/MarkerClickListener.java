/*
 * Single-method callback taking a marker wrapper and returning a boolean result.
 */
package com.zalvitor.taxidriver.orderapp.listener;

import com.zalvitor.taxidriver.orderapp.map.MapWrapper;

public interface MarkerClickListener {
    boolean onMarkerClick(MapWrapper.MarkerWrapper marker);
}
