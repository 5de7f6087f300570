/* Stand-in for ExoPlayer 2.10 (not served): type only; MediaPlayer, which does the playing, loads the data itself. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
