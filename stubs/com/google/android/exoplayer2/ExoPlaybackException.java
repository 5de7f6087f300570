/* Stand-in for ExoPlayer 2.10 (not served): playback error; SimpleExoPlayer, which hands playing to MediaPlayer, reports MediaPlayer errors with it. */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
