/*
 * Single-method callback for camera moves; ZoomChangeListener maps it onto onZoomChanged.
 */
package com.zalvitor.taxidriver.orderapp.listener;

public interface CameraMoveListener {
    void onCameraMove();
}
