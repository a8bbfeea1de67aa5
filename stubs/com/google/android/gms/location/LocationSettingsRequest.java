package com.google.android.gms.location;

// Stand-in for play-services-location's settings request. The SettingsClient stand-in checks only
// that a location provider is on, so the request carries nothing.
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
