// Stand-in for Google Maps' Polyline: remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;

    /** owner: the map's list of polylines, which remove() leaves. */
    public Polyline(List<Polyline> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
