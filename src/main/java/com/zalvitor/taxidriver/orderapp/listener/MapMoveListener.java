package com.zalvitor.taxidriver.orderapp.listener;

/**
 * Camera moves on a map screen: the target is saved whenever the camera comes to rest.
 */
public interface MapMoveListener extends CameraIdleListener {
    void saveLastPosition();

    /**
     * @param reason OnCameraMoveStartedListener.REASON_GESTURE when the user moved the map by a gesture
     */
    void onMapMove(int reason);

    /**
     * Overriding this without calling saveLastPosition stops the position from being saved.
     */
    @Override
    default void onCameraIdle() {
        saveLastPosition();
    }
}
