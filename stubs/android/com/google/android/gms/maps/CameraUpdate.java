// Stand-in for Google Maps' CameraUpdate: the stand-in map does not move its camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
