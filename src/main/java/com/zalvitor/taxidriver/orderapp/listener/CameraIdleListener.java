/*
 * Single-method callback for the moment the map camera stops moving.
 */
package com.zalvitor.taxidriver.orderapp.listener;

public interface CameraIdleListener {
    void onCameraIdle();
}
