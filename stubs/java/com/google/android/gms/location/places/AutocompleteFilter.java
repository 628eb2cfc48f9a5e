// Stand-in for Google Places' AutocompleteFilter: the geocoder looks everywhere, so it filters nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private AutocompleteFilter() {}

    public static final class Builder {
        public Builder setCountry(String country) { return this; }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
