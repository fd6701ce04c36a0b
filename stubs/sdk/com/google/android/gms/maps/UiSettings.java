// Stand-in for Google Maps' UiSettings (a renderer, not rebuilt here): keeps the setting.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
