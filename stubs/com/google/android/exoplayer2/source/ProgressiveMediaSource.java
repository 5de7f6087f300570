/* Stand-in for ExoPlayer 2.10 (not served): holds the Uri that SimpleExoPlayer hands to MediaPlayer for playing. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {

    private final Uri uri;

    private ProgressiveMediaSource(Uri uri) {
        this.uri = uri;
    }

    /** Not in ExoPlayer: lets SimpleExoPlayer give the Uri to MediaPlayer. */
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {

        // MediaPlayer loads the data itself, the data source factory is not used
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
