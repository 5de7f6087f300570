/* Stand-in for ExoPlayer 2.10 (not served): the player; hands playing to android.media.MediaPlayer
 * and tells the listeners on the main looper, as ExoPlayer does. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer's SimpleExoPlayer, this stub has no seeking, repeat or track methods. Its
 * listeners only ever get onPlayerStateChanged and onPlayerError; onTimelineChanged,
 * onTracksChanged, onLoadingChanged and the other callbacks never fire.
 */
public class SimpleExoPlayer implements Player {

    // C.TIME_UNSET: duration not known yet
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;
    private float volume = 1f;
    private SurfaceView surfaceView;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setSurface(null);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setState(STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_READY);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (surfaceView != null && surfaceView.getParent() instanceof AspectRatioFrameLayout && height > 0) {
                ((AspectRatioFrameLayout) surfaceView.getParent()).setAspectRatio((float) width / height);
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        if (state != STATE_IDLE) {
            mediaPlayer.reset();
            prepared = false;
        }
        setState(STATE_BUFFERING);
        // ExoPlayer accepts any MediaSource. Here any other source fails this cast, outside the
        // try, so the ClassCastException goes to the caller and is not reported through
        // onPlayerError.
        Uri uri = ((ProgressiveMediaSource) mediaSource).getUri();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && (state == STATE_READY || state == STATE_BUFFERING)) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (!released) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void stop() {
        if (released) {
            return;
        }
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        mediaPlayer.release();
    }

    /** Video output (called by PlayerView.setPlayer): the surface of the view goes to the MediaPlayer. */
    public void setVideoSurfaceView(SurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        Surface surface = null;
        if (view != null) {
            view.getHolder().addCallback(surfaceCallback);
            surface = view.getHolder().getSurface();
        }
        setSurface(surface != null && surface.isValid() ? surface : null);
    }

    private void setSurface(Surface surface) {
        if (!released) {
            mediaPlayer.setSurface(surface);
        }
    }

    private void fail(ExoPlaybackException error) {
        // listeners as they are now, like ExoPlayer: one added later does not get this event
        List<EventListener> targets = new ArrayList<>(listeners);
        mainHandler.post(() -> {
            for (EventListener listener : targets) {
                listener.onPlayerError(error);
            }
        });
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        boolean ready = playWhenReady;
        int current = state;
        List<EventListener> targets = new ArrayList<>(listeners);
        mainHandler.post(() -> {
            for (EventListener listener : targets) {
                listener.onPlayerStateChanged(ready, current);
            }
        });
    }
}
