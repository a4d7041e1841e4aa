// Stand-in for Google Maps' UiSettings: the map's controls are not drawn.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
