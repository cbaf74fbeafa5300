/*
 * JSON configuration model with the car types offered for orders, the payment methods and a
 * history-mode flag; the arrays stay null if the JSON omits them.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/** The app configuration received at login. */
public class AppConfig extends GsonElement {
    private OrderOption[] orderOptions;
    private PaymentMethod[] paymentMethods;
    private boolean historyMode;

    public OrderOption[] getOrderOptions() {
        return orderOptions;
    }

    public PaymentMethod[] getPaymentMethods() {
        return paymentMethods;
    }

    public boolean isHistoryMode() {
        return historyMode;
    }
}
