/*
 * onCardAdded by default just calls refreshBankcard, which implementers supply.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface PaymentListener {
    void refreshBankcard();

    default void onCardAdded() {
        refreshBankcard();
    }
}
