package com.google.android.exoplayer2;

import android.content.Context;

// Stand-in for ExoPlayer 2's player factory.
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
