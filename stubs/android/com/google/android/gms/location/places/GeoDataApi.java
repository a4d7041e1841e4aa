// Stand-in for Google Play services' Places GeoDataApi: the Places service is gone, so
// suggestions and lookups are made from the places a test set by Places.setPlaces. A suggestion
// is a place whose name contains the typed text, ignoring case.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    final List<Place> places = new ArrayList<>();

    /**
     * The bounds and the filter are ignored; only the name match decides.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places) {
            if (place.getName().toString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        // The status succeeds only when the client is connected, and the results are ready at
        // once.
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(client.isConnected()), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (Arrays.asList(placeIds).contains(place.getId())) {
                found.add(place);
            }
        }
        return new PendingResult<>(new PlaceBuffer(new Status(client.isConnected()), found));
    }
}
