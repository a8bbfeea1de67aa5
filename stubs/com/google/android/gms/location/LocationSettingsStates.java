package com.google.android.gms.location;

import android.content.Intent;

// Stand-in for play-services-location's LocationSettingsStates. The SettingsClient stand-in's
// resolution is the system location settings screen, whose answer carries no states, so there are
// none to read: null, as Play services gives for an intent without them.
public final class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
