package com.zalvitor.taxidriver.orderapp.entity.country;

import android.content.Context;

import java.io.Serializable;

/**
 * One row of the country table: ISO code, dial code and the country's name in the loaded
 * language.
 */
public class PhoneEntry implements Serializable {
    private final String countryCode;
    private final String dialCode;
    private final String name;

    public PhoneEntry(String countryCode, String dialCode, String name) {
        this.countryCode = countryCode;
        this.dialCode = dialCode;
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * The context is not used. The name is the one stored at construction.
     */
    public String getCountryName(Context context) {
        return name;
    }
}
