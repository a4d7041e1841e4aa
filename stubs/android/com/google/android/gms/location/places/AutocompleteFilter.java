// Stand-in for Google Play services' AutocompleteFilter: the stand-in places carry no type or
// country, so the filter narrows nothing.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
