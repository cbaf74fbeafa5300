package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * The tracking screens' poll: asks for the order status, lets the screen draw it, and moves to the
 * screen of a new status.
 */
class OrderPollTask extends TimerTask {
    /**
     * The task keeps the screen it polls for; isAdded tells when that screen is gone.
     */
    private final TrackingFragment fragment;

    OrderPollTask(TrackingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipped on the timer thread once the screen is gone; the request starts on the main looper.
        if (!fragment.isAdded()) return;
        // A handler is made each run. The status request and its callback both run on the main
        // thread, where fragment calls belong.
        new Handler(Looper.getMainLooper()).post(() -> fragment.switchTracking(fragment.getOrderState(), fragment::onOrderPolled));
    }
}
