// Stand-in for Google Play services' AutocompletePrediction: a place suggested for typed text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    /**
     * Ignores matchStyle, which Play services applies to the matches.
     */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return place.getName();
    }
}
