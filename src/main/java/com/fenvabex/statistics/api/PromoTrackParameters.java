/*
 * Mutable holder for one promo tracking call, handed to FenvabexTracking.trackPromoAdEvent. A
 * boolean flag selects the promo type string, and a string map carries optional extra values under
 * the KEY_ names or any other key.
 */
package com.fenvabex.statistics.api;

import com.fenvabex.statistics.FenvabexTracking;

import java.util.HashMap;
import java.util.Map;

public class PromoTrackParameters {
    public static final String KEY_PICTURE_IDS = "picture.ids";
    public static final String KEY_VIDEO_IDS = "video.ids";
    public static final String KEY_POSITION = "position";
    public static final String KEY_EVENT_LOCATION = "location";

    private String adAppId;
    private String action;
    private boolean isMoreGame;
    /**
     * Setting the same name again overwrites the earlier value. getExtData returns null for a name
     * that was never set.
     */
    private Map<String, String> extData = new HashMap<>();

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getPromoType() {
        // Until setMoreGame(true) is called, the flag is false, so the type is the inner source.
        return isMoreGame ? FenvabexTracking.SOURCE_PROMO_MGM : FenvabexTracking.SOURCE_PROMO_INTER;
    }

    public void setMoreGame(boolean moreGame) {
        isMoreGame = moreGame;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtData(String name, String value) {
        extData.put(name, value);
    }

    public String getExtData(String name) {
        return extData.get(name);
    }
}
