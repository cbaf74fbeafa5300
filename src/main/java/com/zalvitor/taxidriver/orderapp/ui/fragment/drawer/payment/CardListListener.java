package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface CardListListener {
    /**
     * Opens the add-card flow.
     */
    void showPaymentMethod();

    default void onAddCard() {
        showPaymentMethod();
    }
}
