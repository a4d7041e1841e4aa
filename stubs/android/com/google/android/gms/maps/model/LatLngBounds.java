// Stand-in for Google Maps' LatLngBounds: the app only passes null where one is taken.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
