package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.zalvitor.taxidriver.orderapp.model.OrderStatus;

/**
 * Tracking screen while the car waits at the pickup.
 */
public class FragmentArrived extends TrackingFragment {

    @Override
    protected OrderStatus getOrderState() {
        // Passed as this screen's status on each poll by OrderPollTask.
        return OrderStatus.ARRIVED;
    }

    @Override
    public void onResume() {
        // Cleared on every resume, in case the search advert is still set.
        super.onResume();
        // The advert belongs to the search, so it goes once a car is found.
        clearAdvert();
    }
}
