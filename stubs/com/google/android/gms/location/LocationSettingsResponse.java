package com.google.android.gms.location;

// Stand-in for play-services-location's answer that the location settings suffice.
public class LocationSettingsResponse {
}
