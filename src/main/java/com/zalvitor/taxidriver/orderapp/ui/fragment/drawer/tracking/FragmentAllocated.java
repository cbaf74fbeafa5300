package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.zalvitor.taxidriver.orderapp.model.OrderStatus;

/**
 * Tracking screen while a car is on its way to the pickup.
 */
public class FragmentAllocated extends TrackingFragment {

    @Override
    protected OrderStatus getOrderState() {
        // Passed as this screen's status on each poll by OrderPollTask.
        return OrderStatus.ALLOCATED;
    }

    @Override
    public void onResume() {
        // The advert is cleared on every resume, not only on first arrival.
        super.onResume();
        // The advert belongs to the search, so it goes once a car is found.
        clearAdvert();
    }
}
