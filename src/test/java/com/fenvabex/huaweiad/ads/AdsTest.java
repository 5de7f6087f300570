/*
 * Exercises the ad flows through the engine's actions while the game runs under Robolectric.
 * Banners are placed and hidden by 12, 13 and 35 and queried by 36 and 102. Interstitials come
 * from 31, and rewarded video from 51 and 52 with callback 0 carrying actions 53 to 55. Other
 * tests cover the Chartboost entry of AdUtils and the HW ad classes used directly. Tests needing a
 * served configuration go through serveConfig, which waits until AdManager holds the parsed
 * params; the rest keep the default address, where requests cannot connect. Interstitial and
 * banner views are found through the window manager's views and the view_frame overlay.
 */
package com.fenvabex.huaweiad.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.utils.AdTimerUtils;
import com.fenvabex.game.BuildConfig;
import com.fenvabex.game.GameTestBase;
import com.fenvabex.huaweiad.MyApplication;
import com.fenvabex.huaweiad.R;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.libpromo.FenvabexPromo;
import com.huawei.openalliance.ad.inter.HiAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class AdsTest extends GameTestBase {
    /**
     * An app resource URI that Picasso can load, so the promo material loads without a network.
     */
    private static final String IMAGE = "android.resource://" + BuildConfig.APPLICATION_ID + "/drawable/default_slogan";

    /** Serves the ad configuration (and a promo interstitial when promo is set), then fetches it. */
    private void serveConfig(String channel, boolean adOpen, String promo) throws Exception {
        // The configuration body is act 0 with data holding sdkManageInfo.ifAdOpen and
        // channelManageInfo. channel is pasted in as raw JSON text, so it must be comma-joined
        // "key":value pairs without braces.
        answer("/ad/param", new MockResponse().setBody("{\"act\":0,\"data\":{\"sdkManageInfo\":{\"ifAdOpen\":" + adOpen
                + "},\"channelManageInfo\":{" + channel + "}}}"));
        if (promo != null) {
            // both promo lists' requests (".../ad_manage_info/...")
            answer("/cross_promote_manage/", new MockResponse().setBody(promo));
            answer("/moregame_manage/", new MockResponse().setBody(promo));
        }
        startServer();
        // init runs only after startServer has pointed FENVABEX_SERVER at the mock server. await
        // then runs the looper until the params arrive, and fails after ten seconds.
        AdManager.init();
        await(() -> AdManager.getAdParams() != null);
    }

    private static String ret(int id) {
        return WJUtils.cpp_action_retstring(id, "");
    }

    /** The native interstitial's window, once Picasso has loaded its image; null when none is shown. */
    private View inter() {
        // The interstitial is looked for among the shadow window manager's views, as the one
        // holding inter_iv.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.inter_iv) != null) return v;
        }
        return null;
    }

    private TextView interCloseButton(View inter) {
        // The close button is taken to be the last child of inter_iv's grandparent. Moving it in
        // the layout breaks this lookup.
        ViewGroup group = (ViewGroup) inter.findViewById(R.id.inter_iv).getParent().getParent();
        return (TextView) group.getChildAt(group.getChildCount() - 1);
    }

    private void awaitInter() {
        await(() -> inter() != null);
    }

    private View bannerContainer() {
        // The banner container is the overlay child whose first child's class has the simple name
        // PPSBannerView.
        ViewGroup frame = activity.getWindow().getDecorView().findViewWithTag("view_frame");
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                    && ((ViewGroup) v).getChildAt(0).getClass().getSimpleName().equals("PPSBannerView")) {
                return v;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "land")
    public void bannerShowsAtTopOrBottomAnswersItsSizeAndHides() {
        startGame();
        // 36 reads "N" until 12 runs. In this landscape config, "0,0,-1" aligns the banner to the
        // top and, further down, "0,0,0" aligns it to the bottom.
        assertEquals("N", ret(36));
        engineCalls(12, "0,0,-1");
        View banner = bannerContainer();
        assertTrue(banner.isShown());
        assertEquals("Y", ret(36));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // 100 ms of clock let layout give the container its height. 102 then answers "{100," +
        // that height + "}".
        idleFor(100);
        assertEquals("{100," + banner.getHeight() + "}", ret(102));
        assertTrue(banner.getHeight() > 0);

        engineCalls(13, "");
        assertFalse(banner.isShown());
        assertEquals("N", ret(36));

        engineCalls(12, "0,0,0");
        lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // 35 removes the ads
        engineCalls(35, "");
        assertEquals("N", ret(36));
        assertFalse(banner.isShown());
    }

    @Test
    public void interstitialShowsOverTheGame() {
        startGame();
        // Param "2" shows no interstitial and leaves the exposure count at zero, while the empty
        // param below does show one.
        engineCalls(31, "2");
        idleFor(2000);
        assertNull("param 2 skips it", inter());
        assertEquals(0, ExposureCounter.getShowCount());

        engineCalls(31, "");
        awaitInter();
        // A non-null drawable confirms Picasso has set the interstitial's image.
        ImageView image = inter().findViewById(R.id.inter_iv);
        assertNotNull(image.getDrawable());
    }

    private static void chartboost(ChartboostLevel level) {
        // The level is passed as its ordinal, in string form.
        AdUtils.android_call_action_void(AdUtils.ACTION_VOID_SHOW_CHARTBOOST, String.valueOf(level.ordinal()));
        idle();
    }

    @Test
    public void chartboostAtPlayOnlyAfterTheFirstLaunchAndNotOnAQuickResume() {
        startGame();
        chartboost(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        assertEquals("not on the first launch", 0, ExposureCounter.getShowCount());
        controller.pause().resume();
        chartboost(ChartboostLevel.LEVEL_RESUME);
        assertEquals("not after a short pause", 0, ExposureCounter.getShowCount());

        // a later launch: the Application starts again (counting it), then the game
        controller.pause().stop().destroy();
        // A new MyApplication is attached to the test app's base context by reflection and then
        // created, as a second launch would. WJUtils's static handler is cleared again because
        // startGame builds a new game.
        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        ReflectionHelpers.setStaticField(WJUtils.class, "handler", null);
        startGame();
        chartboost(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        await(() -> {
            idleFor(100); // Picasso delivers in batches on the (paused) clock
            return inter() != null;
        });
    }

    @Test
    public void interstitialCooldownCountdownAndPromoEveryN() throws Exception {
        // Both the landscape and the portrait material point at IMAGE.
        String promo = "{\"act\":0,\"data\":{\"appId\":\"com.other.game\",\"appName\":\"Other\",\"materialType\":\"pic\","
                + "\"ifAdOpen\":true,\"appLink\":\"https://example.com\",\"linkType\":\"url\","
                + "\"materials\":{\"landscapeUrl\":\"" + IMAGE + "\",\"portraitUrl\":\"" + IMAGE + "\"}}}";
        // The test relies on these settings. The close button counts down from 3, a second 31
        // within two seconds shows nothing, and the third 31 shows the promo as a dialog.
        serveConfig("\"interOriginPriority\":\"NATIVE\",\"interNatiInterval\":30,\"interCloseCountdown\":3,"
                + "\"interInterDisInterval\":3,\"banOriginPriority\":\"SDK\",\"getFreeOriginPriority\":\"SDK_VIDEO\"", true, promo);
        startGame();
        // Waits until the promo interstitial has loaded, so the third 31 has something to show.
        await(() -> FenvabexPromo.promoInter(activity).isLoaded());

        engineCalls(31, "");
        awaitInter();
        TextView close = interCloseButton(inter());
        // The close button starts at "3" and cannot be clicked. After 3000 ms of clock it can be
        // clicked, and clicking it removes the window.
        assertEquals("3", close.getText().toString());
        assertFalse(close.isClickable());
        idleFor(3000);
        assertTrue(close.isClickable());
        close.performClick();
        idle();
        assertNull(inter());

        engineCalls(31, "");
        idleFor(2000);
        assertNull("the cooldown is not over", inter());

        engineCalls(31, "");
        assertNull("every 3rd: the promo interstitial", inter());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardedVideoPlaysWithStartRewardStopOnce() {
        startGame();
        assertEquals("0", ret(52));
        assertEquals("Y", WJUtils.cpp_action_retstring(136, "2"));
        WJUtils.cpp_actionvoid(51, "");
        // 51 is called twice in a row. The check below expects a single 54 message.
        WJUtils.cpp_actionvoid(51, "");
        // task by task until the video starts, to ask 52 while it plays
        await(() -> {
            // Runs one task at a time and stops as soon as 54 is recorded, whereas idle() would
            // run the video through to its end. The outer await covers work that background
            // threads post back.
            while (!engineGot(0, "3", 54) && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            return engineGot(0, "3", 54);
        });
        assertEquals("1", ret(52));
        setNetwork(false);
        // 52 reads "0" with the network off, even while a video plays.
        assertEquals("0 without network", "0", ret(52));
        setNetwork(true);
        idle();
        List<String> got = new ArrayList<>(engine());
        got.removeIf(m -> !m.startsWith("0#$#3#$#"));
        // Keeps only callback-0 messages with content "3". The first three must arrive in the
        // order 54, 53, 55.
        assertEquals(List.of("0#$#3#$#54", "0#$#3#$#53", "0#$#3#$#55"), got.subList(0, 3));
        assertEquals("debounced: one video", 1, Collections.frequency(got, "0#$#3#$#54"));
        assertEquals("0", ret(52));
        assertNull("no interstitial for version 2", inter());
    }

    @Test
    public void adsLoadedBeforeShowAppearAtOnce() {
        startGame();
        List<EventEnum> events = new ArrayList<>();
        // Ads built directly are loaded, then shown after an idle, so show() finds them already
        // loaded and returns true.
        HWRewardAd reward = new HWRewardAd(activity);
        reward.setPosId(HWIds.REWARD_VIDEO);
        reward.addAdEventListener((behavior, event) -> events.add(event));
        reward.onCreate();
        reward.load();
        idle();
        assertTrue(reward.show());
        idle();
        assertTrue(events.containsAll(List.of(EventEnum.START, EventEnum.REWARDED, EventEnum.CLOSE)));

        HWNativeInterAd inter = new HWNativeInterAd(activity);
        inter.setPosId(HWIds.NAT_INTER);
        inter.onCreate();
        inter.load();
        idle();
        assertTrue(inter.show());
        await(() -> {
            idleFor(100); // Picasso delivers in batches on the (paused) clock
            return inter() != null;
        });
    }

    @Test
    public void rewardedVideoAsInterstitialBeforeVersion2() {
        startGame();
        WJUtils.cpp_action_retstring(136, "1");
        engineCalls(51, "");
        awaitInter();
        assertFalse(engineGot(0, "3", 54));
    }

    @Test
    public void rewardGrantedAtOnceBeforeTheEffectCountdown() throws Exception {
        // getFreeEffectCountdown is set one day past the hours since the build. Even with no fill,
        // the engine still gets 54, 53 and 55 at once.
        long hoursSinceBuild = (System.currentTimeMillis() - BuildConfig.BUILD_TIME) / 3600000L;
        serveConfig("\"getFreeOriginPriority\":\"SDK_VIDEO\",\"getFreeEffectCountdown\":" + (hoursSinceBuild + 24)
                + ",\"interOriginPriority\":\"NATIVE\",\"banOriginPriority\":\"SDK\"", true, null);
        HiAd.sNoFillCode = 204;
        startGame();
        WJUtils.cpp_action_retstring(136, "2");
        engineCalls(51, "");
        assertTrue(engineGot(0, "3", 54) && engineGot(0, "3", 53) && engineGot(0, "3", 55));
        // A null latest toast means neither the no-fill toast nor the network toast was shown.
        assertNull("no ad asked for", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedNoFillToastsAndRetriesOnce() throws Exception {
        startGame();
        WJUtils.cpp_action_retstring(136, "2");
        HiAd.sNoFillCode = 204;
        engineCalls(51, "");
        // The first no-fill shows this toast. With the code cleared, a second of clock lets the
        // single retry play the video (53), and the toast count stays at one.
        assertEquals("暂无广告，请稍后再试...", ShadowToast.getTextOfLatestToast());
        HiAd.sNoFillCode = 0;
        idleFor(1000);
        assertTrue("the retry plays it", engineGot(0, "3", 53));
        assertEquals(1, ShadowToast.shownToastCount());

        setNetwork(false);
        HiAd.sNoFillCode = 204;
        Thread.sleep(1000); // 51 is debounced for a second
        engineCalls(51, "");
        // With the network off and no fill, the network-error text is shown rather than the
        // no-fill one.
        assertEquals("网络错误，请连接网络后重试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsSwitchedOffByTheConfiguration() throws Exception {
        // ifAdOpen false turns the banner and the rewarded video off. 36 reads "N", 102 reads
        // "{0,0}", 52 reads "0" and no 54 is sent.
        serveConfig("\"banOriginPriority\":\"SDK\",\"interOriginPriority\":\"NATIVE\",\"getFreeOriginPriority\":\"SDK_VIDEO\"", false, null);
        startGame();
        engineCalls(12, "0,0,-1");
        WJUtils.cpp_action_retstring(136, "2");
        engineCalls(51, "");
        assertEquals("N", ret(36));
        assertEquals("{0,0}", ret(102));
        assertEquals("0", ret(52));
        assertNull(bannerContainer());
        assertFalse(engineGot(0, "3", 54));
    }

    @Test
    public void nativeBannerReloadsEveryIntervalShowsAndCloses() {
        startGame();
        HWNativeBanAd ad = new HWNativeBanAd(activity);
        ad.setPosId(HWIds.NAT_BANNER);
        // An interval of 20 matches a reload every 20000 ms of clock. There is one load at
        // onCreate, a second after 20 s and a third after another 20 s.
        ad.dataRefreshInterval(20);
        int[] loads = new int[1];
        ad.addAdEventListener((behavior, e) -> {
            if (e == EventEnum.LOAD) loads[0]++;
        });
        ad.onCreate();
        idle();
        assertEquals(1, loads[0]);
        ad.param("0,0,-1");
        assertTrue(ad.show());
        View banner = activity.getWindow().getDecorView().findViewById(R.id.pps_layout_banner);
        View bannerView = (View) banner.getParent();
        assertTrue(bannerView.isShown());
        assertTrue(ad.isAdShown());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        ImageView image = bannerView.findViewById(R.id.banner);
        await(() -> image.getDrawable() != null);

        idleFor(20000);
        assertEquals(2, loads[0]);
        // Closing hides the view and clears isAdShown, but the reloads go on, as the third load
        // shows.
        bannerView.findViewById(R.id.banner_close).performClick();
        assertFalse(bannerView.isShown());
        assertFalse(ad.isAdShown());
        idleFor(20000);
        assertEquals(3, loads[0]);
        // Cancels the timer tagged with this ad so its reloads stop once the test ends.
        AdTimerUtils.cancelByTag(ad);
    }
}
