/* Stand-in for ExoPlayer 2.10 (not served): a FrameLayout with a SurfaceView whose surface goes to
 * the player's MediaPlayer, which does the playing. No controller. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final SurfaceView surfaceView;
    private Player player;

    public PlayerView(Context context) {
        super(context);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The flag is ignored in this stub; in ExoPlayer it shows or hides the playback control view.
     */
    public void setUseController(boolean useController) {
        // no controller in this stand-in
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.resizeMode = resizeMode;
        contentFrame.requestLayout();
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) this.player).setVideoSurfaceView(null);
        }
        this.player = player;
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoSurfaceView(surfaceView);
        }
    }
}
