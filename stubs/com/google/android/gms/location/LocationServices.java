package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

// Stand-in for play-services-location's LocationServices. Its work is done by Google Play
// services, a host program the device lacks here; these clients hand on to
// android.location.LocationManager instead.
public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
