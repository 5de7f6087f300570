/*
 * Starts the app the way the launcher does and prints what it sees instead of asserting. The
 * splash opens MainActivity, the title sound's playing state is read, and then a series of engine
 * calls is made through WJUtils and ChannelUtils. The printout shows their return strings and the
 * messages that UnityPlayer recorded. Only an exception can make this run fail.
 */
package com.fenvabex.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.fenvabex.huaweiad.SplashActivity;
import com.fenvabex.jni.ChannelUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import wj.utils.WJUtils;
import wj.utils.base.R;

/**
 * Starts the app under Robolectric as Android would (Application, SplashActivity, MainActivity), plays the
 * engine's part with a few calls and prints what the engine gets back. Not part of the test run:
 * mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        // Robolectric's MediaPlayer plays only media it knows: the title sound MainActivity plays (0.2 s)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.titlesound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        // A one-slot array lets the lambda below keep the player created for the title sound. It
        // is read once MainActivity is up.
        MediaPlayer[] titleSound = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> titleSound[0] = player);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash start its next activity. If it has not, next
        // is null and the println throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened: " + next.getComponent().getClassName());
        // Starting MainActivity with the splash's own intent gives it the same intent the real
        // launch path would.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        System.out.println("title sound playing: " + titleSound[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("retstring 73 (package) -> " + WJUtils.cpp_action_retstring(73, ""));
        System.out.println("ChannelUtils 1107 (more games) -> " + ChannelUtils.android_call_action_return_string(1107, ""));
        // Shows the banner and then moves the clock by a second. That way the work posted to the
        // main looper has run before 36 is asked.
        WJUtils.cpp_actionvoid(12, "0,0,-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("action 12, then retstring 36 (banner shown) -> " + WJUtils.cpp_action_retstring(36, ""));
        System.out.println("retstring 102 (banner size) -> " + WJUtils.cpp_action_retstring(102, ""));
        System.out.println("retstring 136 '2' (native version) -> " + WJUtils.cpp_action_retstring(136, "2"));
        System.out.println("retstring 52 (rewarded loaded) -> " + WJUtils.cpp_action_retstring(52, ""));
        WJUtils.cpp_actionvoid(51, "");
        WJUtils.cpp_actionvoid(14, "");
        // Gives the rewarded video (51) and action 14 three seconds to post their callbacks before
        // sentMessages is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("engine received: " + UnityPlayer.sentMessages);
    }
}
