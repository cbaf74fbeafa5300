package com.zalvitor.taxidriver.orderapp.model;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** A command from the server. */
public enum PollingAction {
    NOTHING, RESTART, START_POLLING, SHOW_PREORDERS, UNKNOWN;

    /** Null gives null, unknown names UNKNOWN. */
    public static PollingAction fromName(String name) {
        // Keeps an absent action (null) apart from an unrecognised one (UNKNOWN).
        return name == null ? null : GsonElement.toEnum(PollingAction.class, name, UNKNOWN);
    }
}
