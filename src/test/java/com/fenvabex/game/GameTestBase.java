package com.fenvabex.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.fenvabex.fm.ads.mg.AdManager;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.openalliance.ad.inter.HiAd;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

/** Starts the game as the launcher does and plays the engine's part; resets the process-wide state between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetProcessState() {
        // WJUtils keeps its Handler in a static bound to the first instance: a new game gets a new one
        ReflectionHelpers.setStaticField(WJUtils.class, "handler", null);
        UnityPlayer.sentMessages.clear();
        HiAd.sNoFillCode = 0;
        HuaweiIdSignIn.sSignInFailCode = 0;
        HuaweiGame.sCertificationStatus = 1;
        HuaweiGame.floatWindowShown = false;
        JosApps.sHasUpdate = false;
        JosApps.sUpdateDialogCount = 0;
        // the served ad configuration and the interstitial counts live for the process
        ReflectionHelpers.setStaticField(AdManager.class, "sAdParams", null);
        ReflectionHelpers.setStaticField(ExposureCounter.class, "sShowCount", 0);
        ReflectionHelpers.setStaticField(ExposureCounter.class, "sLastShowTime", 0L);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // no request leaves this machine: a test that wants answers points this at its own server
        setServer("http://127.0.0.1:1");
        // FileProvider keeps each authority's roots in a static: every test has a new data dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void closeGame() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work on background threads posts back to it). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the engine received, each as "callbackId#$#content#$#actionId". */
    protected static List<String> engine() {
        synchronized (UnityPlayer.sentMessages) {
            return new ArrayList<>(UnityPlayer.sentMessages);
        }
    }

    protected static boolean engineGot(int callbackId, String content, int actionId) {
        return engine().contains(callbackId + "#$#" + content + "#$#" + actionId);
    }

    /** Points every HTTP request at a test server (the FENVABEX_SERVER setting). */
    protected static void setServer(String url) {
        String pkg = BuildConfig.APPLICATION_ID;
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg);
        info.applicationInfo.metaData.putString("FENVABEX_SERVER", url);
    }
}
