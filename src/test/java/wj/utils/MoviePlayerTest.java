/*
 * Checks the video player opened by action 90, whose parameter joins the file path, skip image,
 * skip rectangle and frame rectangle with "|". play writes a 16-byte file, registers a 1000 ms
 * duration for it with ShadowMediaPlayer, and takes the absolute layout's last child as the new
 * player. state reads the player's private mPlayer through reflection. The tests check that pause
 * and resume follow the activity, that the end reports to the engine and removes the view, and
 * that in a frame a tap reveals a skip image that ends playback early.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvabex.game.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class MoviePlayerTest extends GameTestBase {

    /** Starts the game, then action 90 on a 1 s video file; returns the player view. */
    private WJMoviePlayer play(String skipImage, String skipRect, String frameRect) throws Exception {
        startGame();
        File video = new File(activity.getFilesDir(), "intro.mp4");
        Files.write(video.toPath(), new byte[16]);
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        engineCalls(90, video.getPath() + "|" + skipImage + "|" + skipRect + "|" + frameRect);
        ViewGroup layout = WJUtils.getInstance().getAbsLayout();
        // This relies on the player being the last child added to the layout.
        return (WJMoviePlayer) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static ShadowMediaPlayer.State state(WJMoviePlayer player) {
        MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
        return ((ShadowMediaPlayer) Shadow.extract(mp)).getState();
    }

    @Test
    public void playsFullScreenToTheEndPausingWithTheActivity() throws Exception {
        // An all-zero frame rectangle must give a full-width player, with MATCH_PARENT width.
        WJMoviePlayer player = play("", "0,0,0,0", "0,0,0,0");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        // 2000 ms while paused is past the 1000 ms duration, so no end report shows that playback
        // time does not advance during a pause.
        idleFor(2000);
        assertFalse(engineGot(0, "", 90));
        controller.resume();
        // 1100 ms after resuming is past the end, which must report to the engine and detach the
        // player.
        idleFor(1100);
        assertTrue(engineGot(0, "", 90));
        assertSame(null, player.getParent());
    }

    @Test
    public void inAFrameATapShowsTheSkipImageThatSkips() throws Exception {
        File skip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skip.png");
        try (FileOutputStream out = new FileOutputStream(skip)) {
            // An 8×8 PNG is written to serve as the skip image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WJMoviePlayer player = play(skip.getPath(), "10,20,30,40", "50,60,320,180");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
        // The frame "50,60,320,180" must become left 50, top 60, width 320 and height 180.
        assertEquals(320, lp.width);
        assertEquals(180, lp.height);
        assertEquals(50, lp.leftMargin);
        assertEquals(60, lp.topMargin);

        // The skip image is the player's second child, hidden until the player is tapped.
        ImageView button = (ImageView) player.getChildAt(1);
        assertFalse(button.isShown());
        player.performClick();
        assertTrue(button.isShown());
        // The third field of the skip rectangle "10,20,30,40" sets the button width to 30.
        assertEquals(30, button.getLayoutParams().width);
        button.performClick();
        idle();
        // Skipping sends the engine the same end report as playing to the end.
        assertTrue(engineGot(0, "", 90));
        assertSame(null, player.getParent());
    }
}
