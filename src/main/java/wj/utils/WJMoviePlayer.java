/*
 * Plays a video from a file path or an asset on a SurfaceView through MediaPlayer; the caller
 * sizes the view with setFrame or setFullScreen inside a RelativeLayout. play prepares
 * asynchronously and starts on prepare unless pause came first, and resume and pause only reach
 * the player once it is prepared. Completion, a playback error, a setup exception and a tap on the
 * optional skip image all go through finish, which mDone lets run once: it releases the player and
 * then calls the callback. Detaching from the window releases the player without the callback.
 */
package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.InputStream;

/**
 * Video view for action 90: a SurfaceView fed by a MediaPlayer, placed inside WJUtils' RelativeLayout.
 * Calls back once when the video ends, fails, or is skipped.
 */
public class WJMoviePlayer extends FrameLayout implements SurfaceHolder.Callback {

    public interface Callback {
        void onPlayCompleted(WJMoviePlayer player);
    }

    private final SurfaceView mSurface;
    private MediaPlayer mPlayer;
    private Callback mCallback;
    private ImageView mSkip;
    private boolean mPrepared;
    /**
     * mPaused holds a pause request even before preparation ends, so a video paused early does not
     * start when the prepared listener runs.
     */
    private boolean mPaused;
    /**
     * mDone is set by finish or by detaching and is never cleared in this class, so the callback
     * fires at most once per instance.
     */
    private boolean mDone;

    public WJMoviePlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(activity);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // a tap on the video shows the skip image, if any
        setOnClickListener(v -> {
            if (mSkip != null) mSkip.setVisibility(VISIBLE);
        });
    }

    /** Position and size inside the parent RelativeLayout, in its pixels. */
    public void setFrame(Rect rect) {
        // The view is placed by margins: a Rect(100, 50, 400, 250) gives a 300 by 200 view whose
        // top-left corner is 100, 50 from the parent's.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        setLayoutParams(lp);
    }

    public void setFullScreen() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** path: a file, or else an asset path. */
    public void play(String path, Callback cb) {
        mCallback = cb;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (!mPaused) mp.start();
        });
        mPlayer.setOnCompletionListener(mp -> finish());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            WJLog.LOGE("WJMoviePlayer error " + what + "," + extra + ": " + path);
            finish();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and finish is reached from here only.
            return true;
        });
        try {
            // A path naming an existing file is used as is; anything else, a missing file
            // included, is opened from the assets, and a failed lookup ends in the catch.
            if (new File(path).isFile()) {
                mPlayer.setDataSource(path);
            } else {
                try (AssetFileDescriptor afd = getContext().getAssets().openFd(path)) {
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }
            // If the surface already exists the display is set now; otherwise surfaceCreated sets
            // it once the surface appears, because mPlayer is already assigned.
            if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurface.getHolder());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            WJLog.LOGE("WJMoviePlayer can't play " + path + ": " + e);
            // finish is posted rather than called, so the callback runs after play has returned,
            // not inside it.
            post(this::finish);
        }
    }

    /** Tapping the video shows the image (a file or an asset) at rect, inside this view; tapping it skips. */
    public void showSkipButtonOnClick(String skipImagePath, Rect rect) {
        Bitmap bitmap = decode(getContext(), skipImagePath);
        // With no decodable image no skip view is added, and taps on the video then do nothing.
        if (bitmap == null) return;
        mSkip = new ImageView(getContext());
        mSkip.setImageBitmap(bitmap);
        mSkip.setScaleType(ImageView.ScaleType.FIT_XY);
        mSkip.setVisibility(GONE);
        mSkip.setOnClickListener(v -> finish());
        LayoutParams lp = new LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        addView(mSkip, lp);
    }

    public void resume() {
        mPaused = false;
        if (mPrepared && !mDone) mPlayer.start();
    }

    public void pause() {
        mPaused = true;
        if (mPrepared && !mDone && mPlayer.isPlaying()) mPlayer.pause();
    }

    private void finish() {
        if (mDone) return;
        mDone = true;
        release();
        if (mCallback != null) mCallback.onPlayCompleted(this);
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mDone is set before release so a later finish, and with it the callback, cannot run for
        // a detached view.
        mDone = true;
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is dropped when the surface is destroyed; surfaceCreated sets it again if
        // the player still exists.
        if (mPlayer != null) mPlayer.setDisplay(null);
    }

    private static Bitmap decode(Context context, String path) {
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            WJLog.LOGE("WJMoviePlayer no skip image " + path);
            return null;
        }
    }
}
