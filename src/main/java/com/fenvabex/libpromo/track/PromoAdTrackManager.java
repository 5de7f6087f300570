/*
 * Reports promotion ad events to FenvabexTracking as PromoTrackParameters, each tagged with an
 * action string: get, buffer, show, click, video skip and finish, page in and out, and install.
 * Each click is also remembered in a static map keyed by appId, together with its context and
 * time. As a BroadcastReceiver, it takes the package name from a package-added intent's URI. When
 * a click for that same id was recorded within the install window, it sends an install event
 * carrying the click's context and drops the cached entry. An install is therefore attributed only
 * when the clicked appId equals the installed package name.
 */
package com.fenvabex.libpromo.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.statistics.api.PromoTrackParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: Track the event of promotion.
 */
public class PromoAdTrackManager extends BroadcastReceiver {

    public static final String POSITION_MGM_ADS = "moregame_promotion";
    public static final String POSITION_MGM_SELF = "moregame_butt_game_own";
    public static final String POSITION_MGM_ENTRY = "moregame_butt_main_entry";
    private static final String TAG = "FenvabexPromoTrack";
    private static final long UNIT_SECOND = 1000L;
    private static final String CLICK_CACHE_APPID = "appId";
    private static final String CLICK_CACHE_IS_MOREGAME = "isMoreGame";
    private static final String CLICK_CACHE_VIDEO_IDS = "video.ids";
    private static final String CLICK_CACHE_PICTURES_IDS = "pictures.ids";
    private static final String CLICK_CACHE_POSITION_TYPE = "positionType";
    private static final String CLICK_CACHE_POSITION_VALUE = "positionValue";
    private static final String CLICK_CACHE_TIME = "time";
    //30min
    private static long sTrackInstallLimit = 1800000L;

    /**
     * Holds the last click per appId, and a later click for the same id replaces the earlier entry
     * and its time. The map is shared by the static track calls and every receiver instance.
     */
    private static Map<String, Map<String, Object>> sEventCache = new HashMap<>();

    /**
     * Sets the window in milliseconds between click and install; the default of 1,800,000 is 30
     * minutes.
     */
    public static void setTrackInstallLimit(long interval) {
        sTrackInstallLimit = interval;
    }

    public static void trackPromoGet(boolean isMoreGame) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("get");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoGetSuccess(boolean isMoreGame) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("buffer");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoShown(String appId, boolean isMoreGame, String[] picIds, String videoId, String positionType, String positionValue) {
        // Joins the first two picture ids, e.g. {"p1","p2"} gives "p1++p2". A non-null array must
        // hold at least two entries.
        String picture = picIds == null ? null : (picIds[0] + "++" + picIds[1]);
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("show");
        // Video and picture ids are attached only when isMoreGame is false; position and location
        // are sent in both cases.
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoId);
            parameters.setExtData("picture.ids", picture);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    /**
     * 视频广告点击跳过
     */
    public static void trackPromoInterVideoClickSkip(String appId, String videoId) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(false);
        parameters.setAction("palySkip");
        parameters.setExtData("video.ids", videoId);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    /**
     * 视频播放结束
     */
    public static void trackPromoInterVideoComplete(String appId, String videoId) {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(false);
        parameters.setAction("playOver");
        parameters.setExtData("video.ids", videoId);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoClicked(String appId, boolean isMoreGame, String[] picIds, String videoId, String positionType, String positionValue) {
        // Cached before sending, so a later package-added broadcast for appId can report an
        // install with this click's position and ids.
        cacheClickEvent(appId, isMoreGame, picIds, videoId, positionType, positionValue);
        String picture = picIds == null ? null : (picIds[0] + "++" + picIds[1]);
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("click");
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoId);
            parameters.setExtData("picture.ids", picture);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    private static void trackPromoInstalled(String appId) {
        // Installs of packages never clicked through this class, or whose entry was already
        // consumed, are ignored.
        if (!sEventCache.containsKey(appId)) {
            Log.w(TAG, "Track install failed. This package is not be attached click event.");
            return;
        }
        Map<String, Object> eventParams = sEventCache.get(appId);
        // Times of 1000 ms or less are rejected as invalid. Real entries hold the
        // System.currentTimeMillis() value taken at the click.
        long clickTime = (long) eventParams.get(CLICK_CACHE_TIME);
        if (clickTime <= UNIT_SECOND) {
            Log.w(TAG, "Track install failed. This package's event time is invalid(" + clickTime + ").");
            return;
        }
        long clickEventInterval = System.currentTimeMillis() - clickTime;
        // For example, with the default window a click made 31 minutes earlier (1,860,000 ms) is
        // not reported, and its entry is left in the map.
        if (clickEventInterval > sTrackInstallLimit) {
            Log.w(TAG, "Track install failed. This package's event is time out.");
            return;
        }
        boolean isMoreGame = (boolean) eventParams.get(CLICK_CACHE_IS_MOREGAME);
        String[] picIds = (String[]) eventParams.get(CLICK_CACHE_PICTURES_IDS);
        String videoIds = (String) eventParams.get(CLICK_CACHE_VIDEO_IDS);
        String positionType = (String) eventParams.get(CLICK_CACHE_POSITION_TYPE);
        String positionValue = (String) eventParams.get(CLICK_CACHE_POSITION_VALUE);
        String picture = picIds == null ? null : (picIds[0] + "++" + picIds[1]);

        // Removed before reporting, so a repeated package-added broadcast for the same package is
        // not counted twice.
        sEventCache.remove(appId);
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setAdAppId(appId);
        parameters.setMoreGame(isMoreGame);
        parameters.setAction("install");
        if (!isMoreGame) {
            parameters.setExtData("video.ids", videoIds);
            parameters.setExtData("picture.ids", picture);
        }
        parameters.setExtData("position", positionType);
        parameters.setExtData("location", positionValue);
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoMgmShown() {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(true);
        parameters.setAction("pageIn");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    public static void trackPromoMgmDismiss() {
        PromoTrackParameters parameters = new PromoTrackParameters();
        parameters.setMoreGame(true);
        parameters.setAction("pageOut");
        FenvabexTracking.trackPromoAdEvent(parameters);
    }

    private static void cacheClickEvent(String appId, boolean isMoreGame, String[] picIds, String videoId, String positionType, String positionValue) {
        // Clicks without an appId are not cached, so they can never lead to an install event.
        if (TextUtils.isEmpty(appId)) return;
        Map<String, Object> cache = new HashMap<>(6);
        cache.put(CLICK_CACHE_APPID, appId);
        cache.put(CLICK_CACHE_IS_MOREGAME, isMoreGame);
        cache.put(CLICK_CACHE_VIDEO_IDS, videoId);
        cache.put(CLICK_CACHE_PICTURES_IDS, picIds);
        cache.put(CLICK_CACHE_POSITION_TYPE, positionType);
        cache.put(CLICK_CACHE_POSITION_VALUE, positionValue);
        // The time from which trackPromoInstalled measures the install window.
        cache.put(CLICK_CACHE_TIME, System.currentTimeMillis());
        sEventCache.put(appId, cache);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return;
        // For a package-added broadcast the URI has the form package:<name>, so the
        // scheme-specific part is the package name. For example, package:com.example.game gives
        // com.example.game.
        String packageName = uri.getSchemeSpecificPart();
        if (packageName == null) return;
        String action = intent.getAction();
        if (action == null) return;
        // Any other action is ignored.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // 安装完成
            trackPromoInstalled(packageName);
        }
    }
}
