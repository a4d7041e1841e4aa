// Stand-in for Google Play services' Places entry point: the Places Apis and the GeoDataApi,
// which answers from the places a test set.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

import java.util.Arrays;

public final class Places {

    public static final Api GEO_DATA_API = new Api();
    public static final Api PLACE_DETECTION_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }

    /** Test hook: replaces the known places (no arguments: none). */
    public static void setPlaces(Place... places) {
        GeoDataApi.places.clear();
        GeoDataApi.places.addAll(Arrays.asList(places));
    }
}
