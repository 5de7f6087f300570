/*
 * Sends analytics events to a statistics endpoint, one HTTP POST per event with no batching or
 * retry. Each public track method shapes its event-specific values into a JSON object, an array or
 * a raw string. send wraps them with the app id, device identifiers, channel, event type and name,
 * a timestamp and the current sessionContinueMillis. Results are only logged.
 */
package com.fenvabex.statistics.api;

import android.content.Context;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 统计上报：每个事件以 JSON POST 到统计服务器
 */
public class TrackingService {
    private static final String URL_TRACK_EVENT = "http://statistics.example/track/event";

    private static final String TYPE_PURCHASE = "purchase";
    private static final String TYPE_CUSTOM = "custom";
    private static final String TYPE_THIRD_PAY = "thirdPay";
    private static final String TYPE_OUTER_AD = "outerAd";
    private static final String TYPE_PROMO = "promo";

    private final String appId;
    /**
     * Zero until setSessionContinueMillis is called; each send reads it at that moment, so events
     * carry whatever was set last.
     */
    private long sessionContinueMillis;

    public TrackingService(Context context, String appId) {
        this.appId = appId;
    }

    public void setSessionContinueMillis(long sessionContinueMillis) {
        this.sessionContinueMillis = sessionContinueMillis;
    }

    public void trackPurchase(String goodsId, double price, String orderId) {
        JSONObject values = new JSONObject();
        try {
            values.put("goodsId", goodsId);
            values.put("price", price);
            // JSONObject.put throws only for a NaN or infinite price. In that case goodsId is
            // kept, price and orderId are missing, and the event is still sent.
            values.put("orderId", orderId);
        } catch (JSONException ignore) {
        }
        send(TYPE_PURCHASE, "purchase", values, false);
    }

    public void trackCustomEvent(boolean isThirdPlatformPay, boolean enableTrackEventId, String name, String... values) {
        JSONArray array = new JSONArray();
        // Null varargs send an empty array; for example, name level with values 3 and win gives
        // values ["3","win"].
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        // Only this method can request an eventId, a random UUID that send adds when
        // enableTrackEventId is true.
        send(isThirdPlatformPay ? TYPE_THIRD_PAY : TYPE_CUSTOM, name, array, enableTrackEventId);
    }

    public void trackOuterAdEvent(String name, String values) {
        // The string goes out as a JSON string value and is not parsed, so any JSON text in it
        // arrives escaped.
        send(TYPE_OUTER_AD, name, values, false);
    }

    public void trackInnerPromo(PromoTrackParameters params) {
        // This overload always sends a null extra, and takes picture and video ids from the
        // params' ext data.
        trackInnerPromo(params.getAction(), params.getPromoType(), params.getAdAppId(),
                params.getExtData(PromoTrackParameters.KEY_POSITION),
                params.getExtData(PromoTrackParameters.KEY_EVENT_LOCATION),
                null, params.getExtData(PromoTrackParameters.KEY_PICTURE_IDS),
                params.getExtData(PromoTrackParameters.KEY_VIDEO_IDS));
    }

    public void trackInnerPromo(String eventCode, String promoType, String adAppId, String position, String location, String extraValue) {
        // This overload sends null picture and video ids.
        trackInnerPromo(eventCode, promoType, adAppId, position, location, extraValue, null, null);
    }

    private void trackInnerPromo(String eventCode, String promoType, String adAppId, String position,
                                 String location, String extraValue, String pictureIds, String videoIds) {
        JSONObject values = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so each null argument is left out
            // of values rather than sent as null.
            values.put("promoType", promoType);
            values.put("adAppId", adAppId);
            values.put(PromoTrackParameters.KEY_POSITION, position);
            values.put(PromoTrackParameters.KEY_EVENT_LOCATION, location);
            values.put("extra", extraValue);
            values.put(PromoTrackParameters.KEY_PICTURE_IDS, pictureIds);
            values.put(PromoTrackParameters.KEY_VIDEO_IDS, videoIds);
        } catch (JSONException ignore) {
        }
        send(TYPE_PROMO, eventCode, values, false);
    }

    private void send(String type, String event, Object values, boolean withEventId) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            // Identifiers are read fresh for each event rather than cached in the instance.
            body.put("udid", DeviceUtils.getDeviceIdentifiers());
            body.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            body.put("type", type);
            body.put("event", event);
            body.put("values", values);
            body.put("timestamp", System.currentTimeMillis());
            body.put("sessionContinueMillis", sessionContinueMillis);
            if (withEventId) {
                body.put("eventId", UUID.randomUUID().toString());
            }
        } catch (JSONException e) {
            LogUtils.W("track " + event + " failed. " + e);
            return;
        }
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(body.toString()).build();
        // The service instance is the request tag, so all of its events share one tag in
        // HttpUtils.
        HttpUtils.getInstance().post(this, URL_TRACK_EVENT, request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.D("track " + event + " sent.");
            }

            @Override
            public void onFailure(Throwable cause) {
                LogUtils.W("track " + event + " failed. " + cause);
            }
        });
    }
}
