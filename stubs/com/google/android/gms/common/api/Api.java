package com.google.android.gms.common.api;

// Stand-in for play-services-base's Api: names an API that a GoogleApiClient is built with.
public final class Api {
}
