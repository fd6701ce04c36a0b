// Stand-in for Google Maps' BitmapDescriptor (a renderer, not rebuilt here): the marker's image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
