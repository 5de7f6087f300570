/* Stand-in for ExoPlayer 2.10 (not served): type only; MediaPlayer, which does the playing, loads the data itself. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
