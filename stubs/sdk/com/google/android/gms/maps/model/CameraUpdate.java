// Stand-in for Google Maps' CameraUpdate (a renderer, not rebuilt here): where the camera goes.
package com.google.android.gms.maps.model;

public class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    public CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
