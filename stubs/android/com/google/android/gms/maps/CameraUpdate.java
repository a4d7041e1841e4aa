// Stand-in for Google Maps' CameraUpdate: a camera move to a target and/or zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final boolean zoomBy;

    CameraUpdate(LatLng target, float zoom, boolean zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
