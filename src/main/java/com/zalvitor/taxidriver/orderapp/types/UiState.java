package com.zalvitor.taxidriver.orderapp.types;

/** Which bottom panel of the main screen shows. */
public enum UiState {
    /**
     * NONE means no bottom panel shows.
     */
    NONE, INFO, POLLING, PAYMENT
}
