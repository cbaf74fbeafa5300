/*
 * onCardSelected defaults to onOnlineModeSelected with the same id, so implementers supply only
 * that.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface EcardListListener {
    void onOnlineModeSelected(long ecardId);

    default void onCardSelected(long id) {
        onOnlineModeSelected(id);
    }
}
