/* Stand-in for ExoPlayer 2.10 (not served): builds the SimpleExoPlayer, which hands playing to MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
