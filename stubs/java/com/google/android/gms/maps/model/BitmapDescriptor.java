// Stand-in for Google Maps' BitmapDescriptor: a marker's image, which nothing draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {}
}
