// Stand-in for ExoPlayer's ExoPlayerFactory (removed in 2.12): the served ExoPlayer 2.14.2 lacks
// it, so newSimpleInstance(Context), the only member the app calls, hands on to
// SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
