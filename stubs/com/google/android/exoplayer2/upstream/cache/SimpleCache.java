/* Stand-in for ExoPlayer 2.10 (not served): nothing is cached, MediaPlayer does the playing and loading. */
package com.google.android.exoplayer2.upstream.cache;

public final class SimpleCache {

    public void release() {
    }
}
