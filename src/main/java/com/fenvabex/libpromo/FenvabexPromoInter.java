/*
 * Loads and shows a cross-promotion interstitial. load posts a request with app, device and
 * installed-game details; the response callback stores a usable result and prefetches its image;
 * show then opens either a video activity or an image dialog from that stored result. mPromoData
 * is the shared state: load clears it, a successful response sets it, and isLoaded and show read
 * it. The internal adActionListener reports show and click events to the tracker, forwards every
 * event to the registered listeners, and on dismiss starts the next load so another ad is ready.
 * On the Google Play channel the installed list is not sent, so a returned game that is already
 * installed is rejected locally and retried.
 */
package com.fenvabex.libpromo;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.libpromo.bean.PromoInterGameInfo;
import com.fenvabex.libpromo.bean.PromoInterReqBean;
import com.fenvabex.libpromo.bean.PromoInterResBean;
import com.fenvabex.libpromo.track.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PackagesPool;
import com.fenvabex.libpromo.view.BasePromoAd;
import com.fenvabex.libpromo.view.activity.PromoVideoActivity;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.dialog.PromoInterDialog;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.JacksonUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FenvabexPromoInter extends BasePromoAd {
    private static final String TAG = "FenvabexPromoInter";

    private static final String URL_INTER = "https://cpm.promo.example/cross_promote_manage/app/an/ad_manage_info/v1015";
    private static final String URL_INTER_DEBUG = "http://192.168.0.23:9090/cross_promote_manage/app/an/ad_manage_info/v1015";
    private static final String AD_MATERIAL_IMG = "pic";
    private static final String AD_MATERIAL_VIDEO = "vid";

    private boolean closeAfterClicking;
    private PromoInterResBean mPromoData;
    /**
     * Set by onShow and cleared by onDismiss; show refuses to open a second ad while it is true.
     */
    private boolean isShown;
    /**
     * Counts reLoad calls that issued a new request; reLoad clears it on its third consecutive
     * call.
     */
    private int reLoadCount;

    public FenvabexPromoInter(Context context) {
        super(context);
    }

    public void setCloseAfterClicking(boolean closeAfterClicking) {
        this.closeAfterClicking = closeAfterClicking;
    }

    private PromoAdActionListener adActionListener = new PromoAdActionListener.EmptyListener() {
        @Override
        public void onShow() {
            super.onShow();
            isShown = true;
            if (mPromoData != null) {
                PromoInterGameInfo data = mPromoData.getData();
                PromoInterGameInfo.MaterialsBean material = data.getMaterials();
                String materialType = data.getMaterialType();
                if (material != null) {
                    // Image URLs are reported only for image material; video material is tracked
                    // with a null URL array.
                    String[] materialUrls = null;
                    if (AD_MATERIAL_IMG.equals(materialType)) {
                        materialUrls = new String[]{material.getLandscapeUrl(), material.getPortraitUrl()};
                    }
                    PromoAdTrackManager.trackPromoShown(data.getAppId(), false, materialUrls, material.getName(), null, null);
                }
            }

            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onShow();
            }
        }

        @Override
        public void onClick() {
            super.onClick();
            if (mPromoData != null) {
                PromoInterGameInfo data = mPromoData.getData();
                PromoInterGameInfo.MaterialsBean material = data.getMaterials();
                String materialType = data.getMaterialType();
                if (material != null) {
                    String[] materialUrls = null;
                    if (AD_MATERIAL_IMG.equals(materialType)) {
                        materialUrls = new String[]{material.getLandscapeUrl(), material.getPortraitUrl()};
                    }
                    PromoAdTrackManager.trackPromoClicked(data.getAppId(), false, materialUrls, material.getName(), null, null);
                }
            }

            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onClick();
            }
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            isShown = false;
            // Requests the next ad right away so one is ready by the following show; listeners
            // hear onDismiss after the request is sent.
            load();
            for (PromoAdActionListener listener : mPromoAdActionListeners) {
                listener.onDismiss();
            }
        }
    };

    private void preLoadImage() {
        if (mPromoData == null) {
            return;
        }

        PromoInterGameInfo data = mPromoData.getData();
        String materialType = data.getMaterialType();
        if (!AD_MATERIAL_IMG.equals(materialType)) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        PromoInterGameInfo.MaterialsBean material = data.getMaterials();
        if (material == null) {
            return;
        }
        String materialUrl;
        // Orientations other than the three landscape constants, such as portrait or unspecified,
        // fall back to the portrait URL.
        int requestedOrientation = ActivityUtils.getScreenOrientation(mActivity);
        boolean isLandscape = requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (isLandscape) {
            materialUrl = material.getLandscapeUrl();
        } else {
            materialUrl = material.getPortraitUrl();
        }

        if (TextUtils.isEmpty(materialUrl)) {
            return;
        }
        // fetch downloads into Picasso's cache without displaying anything, so the dialog can show
        // the image quickly; failures are ignored.
        Picasso.get().load(materialUrl).fetch(new Callback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "cache onSuccess: ");
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    // Retries a limited number of times, then resets the counter.
    private void reLoad() {
        // Example: three already-installed results in a row give loads at counts 0 and 1, then the
        // third call resets the count to 0 and requests nothing, leaving mPromoData null.
        if (reLoadCount < 2) {
            load();
            reLoadCount++;
        } else {
            reLoadCount = 0;
        }
    }

    @Override
    public boolean isLoaded() {
        return mPromoData != null;
    }

    @Override
    protected String getUrl() {
        return URL_INTER;
    }

    @Override
    public void load() {
        // Cleared first so isLoaded reports false until a new response arrives; a failed or closed
        // response leaves it null.
        mPromoData = null;
        PromoInterReqBean reqBean = new PromoInterReqBean();
        reqBean.setAppId(pAppId);
        reqBean.setChannel(pChannel);
        reqBean.setLanguage(pLanguage);
        reqBean.setUdid(getDeviceId());
        reqBean.setDeviceType(DEVICE_TYPE_ANDROID);
        reqBean.setLaunchTime(FenvabexPromo.sInitTime);
        // Google Play builds send an empty install list, so the server cannot exclude installed
        // games; onSuccess filters those out instead.
        if ("GOOGLE_PLAY".equals(pChannel)) {
            reqBean.setInstallList(new ArrayList<>());
        } else {
            reqBean.setInstallList(PackagesPool.getInstalledGame());
        }

        String params = JacksonUtils.beanAsString(reqBean);

        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(params).build();
        // The request is tagged with this object, which lets destroy cancel it.
        HttpUtils.getInstance().post(this, pUrl, request, mOnAdCallback);
        PromoAdTrackManager.trackPromoGet(false);
    }

    @Override
    public void show() {
        if (isShown) {
            Log.w(TAG, "show failed. Ad is already shown.");
            return;
        }
        if (mActivity == null) {
            Log.w(TAG, "show failed. Host Activity is null.");
            return;
        }
        if (!isLoaded()) {
            Log.w(TAG, "show failed, ad is not ready.");
            return;
        }
        PromoInterGameInfo data = mPromoData.getData();
        if (data == null || data.getMaterials() == null) {
            Log.w(TAG, "show failed. Data or Materials is null.");
            // Dropping the broken result makes isLoaded false, so the caller must load again
            // before the next show.
            mPromoData = null;
            return;
        }

        Log.d(TAG, "show success.");

        String materialType = data.getMaterialType();
        if (AD_MATERIAL_VIDEO.equals(materialType)) {
            PromoVideoActivity.showVideoAd(mActivity, data, closeAfterClicking, adActionListener);
        } else if (AD_MATERIAL_IMG.equals(materialType)) {
            PromoInterDialog.showDialog(mActivity, data, closeAfterClicking, adActionListener);
        } else {
            // Unsupported material leaves mPromoData in place, so isLoaded stays true.
            Log.w(TAG, "show failed, ad material is not supported.");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels any request still pending under this instance's tag after the base teardown
        // runs.
        HttpUtils.getInstance().cancelRequestByTag(this);
    }

    private BeanCallback<PromoInterResBean> mOnAdCallback = new BeanCallback<PromoInterResBean>() {
        @Override
        public void onFailure(final Throwable throwable) {
            // Network failures are only logged; no retry is made, and mPromoData stays null from
            // load.
            Log.e(TAG, "load promo inter failed. " + throwable);
        }

        @Override
        public void onSuccess(PromoInterResBean inter) {
            // A non-zero act is treated as a server-side failure and just logged.
            if (inter.getAct() == 0) {
                PromoInterGameInfo data = inter.getData();
                // Missing data or a switched-off ad means no ad is stored.
                if (data == null || !data.isIfAdOpen()) {
                    Log.w(TAG, "promo inter is closed. (" + inter.getMsg() + ")");
                    return;
                }
                // Only here does reLoad run, so the retry limit applies just to installed-game
                // results.
                if ("GOOGLE_PLAY".equals(pChannel) && PackagesPool.getInstalledGame().contains(inter.getData().getAppId())) {
                    reLoad();
                } else {
                    mPromoData = inter;
                    preLoadImage();
                    PromoAdTrackManager.trackPromoGetSuccess(false);
                }

            } else {
                Log.w(TAG, "load promo inter failed. {act:" + inter.getAct() + "msg:" + inter.getMsg() + "}");
            }
        }
    };
}
