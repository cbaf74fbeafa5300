/*
 * The default onCameraMove forwards each camera move to onZoomChanged, so implementers write only
 * that.
 */
package com.zalvitor.taxidriver.orderapp.listener;

public interface ZoomChangeListener extends CameraMoveListener {
    void onZoomChanged();

    @Override
    default void onCameraMove() {
        onZoomChanged();
    }
}
