package com.zalvitor.taxidriver.orderapp.types;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

/** The action of a response status. */
public enum StatusAction {
    /**
     * UNKNOWN stands for any name not listed, so new server actions still parse.
     */
    NOTHING, START, MESSAGE, GET_USER_DATA, REGISTER_USER, RESTART, UNKNOWN;

    /** Null gives null, unknown names UNKNOWN. */
    public static StatusAction fromName(String name) {
        return name == null ? null : GsonElement.toEnum(StatusAction.class, name, UNKNOWN);
    }
}
