package com.fenvabex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.utils.permission.PermissionActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

/** Starts the game as the launcher does and plays the engine's part; resets the process-wide state between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** the test server: see startServer() */
    protected final MockWebServer server = new MockWebServer();
    /**
     * Concurrent, because the dispatcher runs on the server's thread while tests add answers.
     */
    private final Map<String, Function<RecordedRequest, MockResponse>> answers = new ConcurrentHashMap<>();
    /**
     * Requests are appended on the server's thread and read on the test thread.
     */
    private final List<RecordedRequest> received = new CopyOnWriteArrayList<>();

    @Before
    public void resetProcessState() {
        // WJUtils keeps its Handler in a static bound to the first instance: a new game gets a new one
        ReflectionHelpers.setStaticField(WJUtils.class, "handler", null);
        // The shadow switches tests may have set go back to their defaults, so no test sees
        // another's.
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
        // Picasso.get() needs the context this provider records.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // no request leaves this machine: a test that wants answers points this at its own server
        setServer("http://127.0.0.1:1");
        // FileProvider keeps each authority's roots in a static: every test has a new data dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void closeGame() {
        // This runs only when a game was started and the test has not already destroyed it.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected MainActivity startGame() {
        // setup() runs create, start and resume, and idle() then runs what they posted.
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
        // After ten seconds, a condition that never holds fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The pause lets background threads run between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the engine received, each as "callbackId#$#content#$#actionId". */
    protected static List<String> engine() {
        // The list is copied under its own lock, so a message sent meanwhile cannot break the
        // copy.
        synchronized (UnityPlayer.sentMessages) {
            return new ArrayList<>(UnityPlayer.sentMessages);
        }
    }

    protected static boolean engineGot(int callbackId, String content, int actionId) {
        // For example, engineGot(5, "1", 12) matches "5#$#1#$#12".
        return engine().contains(callbackId + "#$#" + content + "#$#" + actionId);
    }

    /** Points every HTTP request at a test server (the FENVABEX_SERVER setting). */
    protected static void setServer(String url) {
        setMetaData("FENVABEX_SERVER", url);
    }

    /** Sets a manifest meta-data value of the app. */
    protected static void setMetaData(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).applicationInfo.metaData.putString(key, value);
    }

    /**
     * Starts the test server and points HTTP at it: a request whose path starts with a prefix given to answer()
     * gets that answer, any other 404; every request is recorded.
     */
    protected void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                // Prefixes are tried in no set order, so overlapping prefixes may answer either
                // way.
                for (Map.Entry<String, Function<RecordedRequest, MockResponse>> e : answers.entrySet()) {
                    if (request.getPath().startsWith(e.getKey())) {
                        return e.getValue().apply(request);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        setServer(server.url("/").toString());
    }

    /** Answers the path prefix with these responses in turn; the last one repeats. */
    protected void answer(String pathPrefix, MockResponse... responses) {
        LinkedList<MockResponse> list = new LinkedList<>(Arrays.asList(responses));
        // answer("/a", r1, r2) answers r1 first and then r2 on every later request. With no
        // responses, getFirst throws when the request arrives.
        answer(pathPrefix, request -> list.size() > 1 ? list.removeFirst() : list.getFirst());
    }

    protected void answer(String pathPrefix, Function<RecordedRequest, MockResponse> answer) {
        // A second answer for the same prefix replaces the first.
        answers.put(pathPrefix, answer);
    }

    /** The requests the test server received whose path starts with the prefix. */
    protected List<RecordedRequest> received(String pathPrefix) {
        return received.stream().filter(r -> r.getPath().startsWith(pathPrefix)).collect(Collectors.toList());
    }

    protected int requests(String pathPrefix) {
        return received(pathPrefix).size();
    }

    /** The engine's void action, then the main looper runs. */
    protected static void engineCalls(int action, String param) {
        WJUtils.cpp_actionvoid(action, param);
        idle();
    }

    protected static void engineCalls(int action, int callbackId, String param) {
        WJUtils.cpp_actionvoid_callback(action, callbackId, param);
        idle();
    }

    protected static AlertDialog latestAlert() {
        // This is null when no dialog has been shown. The cast fails for a dialog that is not an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The player presses a button of the dialog; returns the dialog. */
    protected static AlertDialog clickButton(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /** The permission bridge the game started, set up. */
    protected PermissionActivity permissionBridge() {
        // Each call consumes the next started activity, so repeated calls read the following ones.
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), bridge.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionActivity.class, bridge).setup().get();
    }

    /** The player answers the system dialog the permission bridge asked for. */
    protected void answerPermission(String permission, int result) {
        PermissionActivity bridge = permissionBridge();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // The grant happens before the callback, so permission checks made in it see the grant. A
        // denial changes nothing.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // The result is delivered directly, as the system would after its dialog.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    /** The permission bridge opened the system setting; the player does inSetting there and comes back. */
    protected void backFromSetting(String action, Runnable inSetting) {
        PermissionActivity bridge = permissionBridge();
        Intent setting = shadowOf(bridge).getNextStartedActivityForResult().intent;
        assertEquals(action, setting.getAction());
        inSetting.run();
        // Settings screens come back with RESULT_CANCELED whatever the player did there.
        shadowOf(bridge).receiveResult(setting, Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Turns the device's network (Wi-Fi) on or off. */
    protected static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The views of the type in the tree, depth first. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so find(view, View.class) includes it.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
