package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.zalvitor.taxidriver.orderapp.model.OrderStatus;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * Tracking screen for the payment request at the end of the ride: it shows the payment panel.
 */
public class FragmentPaymentRequest extends TrackingFragment {

    @Override
    protected OrderStatus getOrderState() {
        // Passed as this screen's status on each poll by OrderPollTask.
        return OrderStatus.PAYMENT_REQUEST;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the advert is cleared first and then the payment panel is started.
        clearAdvert();
        ((ActivityMain) requireActivity()).startPayment();
    }
}
