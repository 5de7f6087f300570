/* Stand-in for ExoPlayer 2.10 (not served): parameter type only; playing is handed to MediaPlayer. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
