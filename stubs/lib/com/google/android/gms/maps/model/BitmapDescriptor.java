// Stand-in for Google Maps' BitmapDescriptor (an icon; nothing is drawn).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
