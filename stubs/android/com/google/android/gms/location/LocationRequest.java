// Stand-in for Google Play services' LocationRequest: only declared as a field type by the app.
package com.google.android.gms.location;

public class LocationRequest {
}
