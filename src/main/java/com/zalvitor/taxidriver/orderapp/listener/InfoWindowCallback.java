/*
 * Supplies views for a marker wrapper's info window: the whole frame, or only its contents.
 */
package com.zalvitor.taxidriver.orderapp.listener;

import android.view.View;

import com.zalvitor.taxidriver.orderapp.map.MapWrapper;

public interface InfoWindowCallback {
    View getInfoWindow(MapWrapper.MarkerWrapper marker);

    View getInfoContents(MapWrapper.MarkerWrapper marker);
}
