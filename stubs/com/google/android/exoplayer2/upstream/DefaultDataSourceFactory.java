package com.google.android.exoplayer2.upstream;

import android.content.Context;

// Stand-in for ExoPlayer 2's factory of local and network data sources.
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
