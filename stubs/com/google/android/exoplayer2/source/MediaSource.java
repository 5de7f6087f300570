/* Stand-in for ExoPlayer 2.10 (not served): a media to play; SimpleExoPlayer hands playing to MediaPlayer. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
