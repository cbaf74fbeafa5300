package com.zalvitor.taxidriver.orderapp.enums;

/** Type of a route point; unknown names parse to UNKNOWN. */
public enum PointType {
    /**
     * UNKNOWN is the fallback Address.getType uses for unrecognised names.
     */
    R_START, R_END, P_VALID, P_RESTRICTED, UNKNOWN
}
