/*
 * onAddCard defaults to showAddCardPage, so implementers supply only that.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

public interface CardListListener {
    /**
     * Opens the add-card flow.
     */
    void showAddCardPage();

    default void onAddCard() {
        showAddCardPage();
    }
}
