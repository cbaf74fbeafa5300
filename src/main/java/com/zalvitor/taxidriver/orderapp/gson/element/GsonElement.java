package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of every request body and JSON model. Serializable, because models travel in Bundles.
 */
public abstract class GsonElement implements Serializable {
    /** Parses a raw enum name; a null or unknown name gives the fallback. */
    public static <E extends Enum<E>> E toEnum(Class<E> type, String name, E fallback) {
        // valueOf throws NullPointerException for a null name and IllegalArgumentException for an
        // unknown one, and both land here. Matching is case-sensitive.
        try {
            return Enum.valueOf(type, name);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Builds a new Gson on each call. With Gson's defaults, null fields are left out of the
     * output.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
