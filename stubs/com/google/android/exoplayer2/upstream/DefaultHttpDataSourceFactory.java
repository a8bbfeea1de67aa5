package com.google.android.exoplayer2.upstream;

// Stand-in for ExoPlayer 2's factory of HTTP data sources.
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
