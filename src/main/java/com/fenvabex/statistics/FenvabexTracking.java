/*
 * Static facade that forwards tracking calls to one shared TrackingService held in a static field.
 * init must run first; before that, and after destroy clears the field, every tracking and setter
 * call is silently dropped by its null check. The string constants supply the source, event and
 * position values that callers pass with promo and ad events, so both sides agree on the exact
 * strings.
 */
package com.fenvabex.statistics;

import android.content.Context;

import com.fenvabex.statistics.api.PromoTrackParameters;
import com.fenvabex.statistics.api.TrackingService;

@SuppressWarnings("unused")
public final class FenvabexTracking {

    public static final String SOURCE_OUTER = "outer";
    public static final String SOURCE_PROMO_MGM = "moregame";
    public static final String SOURCE_PROMO_INTER = "inner";

    public static final String EVENT_GET = "get";
    public static final String EVENT_GET_SUCCESS = "buffer";
    public static final String EVENT_SHOWN = "show";
    public static final String EVENT_CLICKED = "click";
    public static final String EVENT_INSTALLED = "install";
    public static final String EVENT_MGM_PAGE_IN = "pageIn";
    public static final String EVENT_MGM_PAGE_OUT = "pageOut";
    public static final String EVENT_VIDEO_PLAY_COMPLETE = "playOver";
    public static final String EVENT_VIDEO_CLICK_SKIP = "palySkip";

    public static final String POSITION_SPLASH = "splash";
    public static final String POSITION_VIDEO = "video";
    public static final String POSITION_FLOAT = "float";
    public static final String POSITION_BANNER = "banner";
    public static final String POSITION_INTER = "inter";
    public static final String POSITION_MGM_ENTRY = "moregame_butt_main_entry";
    public static final String POSITION_MGM_SELF = "moregame_butt_game_own";
    public static final String POSITION_MGM_ADS = "moregame_promotion";

    /**
     * The shared service is null before init and after destroy. Each init call replaces it with a
     * new TrackingService, dropping the previous one.
     */
    private static TrackingService instance;

    public static void init(Context context) {
        // The application's package name stands in as the app id when none is given.
        init(context, context.getPackageName());
    }

    public static void init(Context context, String appId) {
        instance = new TrackingService(context, appId);
    }

    public static void destroy() {
        instance = null;
    }

    public static void setSessionContinueMillis(long sessionContinueMillis) {
        if (instance != null) {
            instance.setSessionContinueMillis(sessionContinueMillis);
        }
    }

    public static void trackPurchase(String goodsId, double price, String orderId) {
        if (instance != null) {
            instance.trackPurchase(goodsId, price, orderId);
        }
    }

    public static void trackCustomEvent(String name, String... values) {
        // The short form keeps event-id tracking turned off.
        trackCustomEvent(false, name, values);
    }

    public static void trackCustomEvent(boolean enableTrackEventId, String name, String... values) {
        if (instance != null) {
            // The leading false marks an ordinary custom event. trackThirdPlatformPayEvent calls
            // the same service method with true and passes the pay code id as the name.
            instance.trackCustomEvent(false, enableTrackEventId, name, values);
        }
    }

    public static void trackThirdPlatformPayEvent(String payCodeId, String... values) {
        trackThirdPlatformPayEvent(false, payCodeId, values);
    }

    public static void trackThirdPlatformPayEvent(boolean enableTrackEventId, String payCodeId, String... values) {
        if (instance != null) {
            instance.trackCustomEvent(true, enableTrackEventId, payCodeId, values);
        }
    }

    public static void trackOuterAdEvent(String name, String values) {
        if (instance != null) {
            instance.trackOuterAdEvent(name, values);
        }
    }

    /**
     * The parameter object carries app id, action, promo type and extra data in one value, in
     * place of the deprecated six-string overload below.
     */
    public static void trackPromoAdEvent(PromoTrackParameters params) {
        if (instance != null) {
            instance.trackInnerPromo(params);
        }
    }

    /***
     * 推广事件跟踪
     *
     * @param eventCode  事件类型
     * @param promoType  推广类型, inner=APP内部弹窗;moregame=更多游戏<入口|图标|转换>
     * @param adAppId    推广应用ID
     * @param position   事件来源, splash|moregame_promotion|moregame_butt_main_entry|...
     * @param location   安装位置:
     *                   入口 moregame_butt_main_entry
     *                   图标 moregame_butt_game_own
     *                   转换 moregame_promotion
     * @param extraValue 附加信息
     */
    @Deprecated
    public static void trackPromoAdEvent(String eventCode, String promoType, String adAppId, String position, String location, String extraValue) {
        if (instance != null) {
            // For inner promos the location argument is ignored and POSITION_INTER is sent
            // instead. For example, promoType "inner" with location moregame_promotion sends
            // "inter", while "moregame" passes the location through unchanged. promoType must not
            // be null here.
            instance.trackInnerPromo(eventCode, promoType, adAppId, position, promoType.equals(SOURCE_PROMO_INTER) ? POSITION_INTER : location, extraValue);
        }
    }
}
