/*
 * Payment kinds parsed from server codes, with UNKNOWN as fallback.
 */
package com.zalvitor.taxidriver.orderapp.enums;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonElement;

public enum PaymentType {
    BANKCARD, TAXICARD, UNKNOWN;

    /** Unknown or null codes give UNKNOWN. */
    public static PaymentType fromCode(String code) {
        // Matching is case-sensitive: "TAXICARD" gives TAXICARD, "taxicard" gives UNKNOWN.
        return GsonElement.toEnum(PaymentType.class, code, UNKNOWN);
    }
}
