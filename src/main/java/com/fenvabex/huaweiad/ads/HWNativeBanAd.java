/*
 * Shows a native banner built from an inflated layout. A NativeAdLoader requests ads, and
 * onAdsLoaded registers each ad with the PPSNativeView and loads its first image into the banner
 * ImageView with Picasso. Requests run through an AdTimerUtils interval task keyed by this
 * instance: load starts it unless it is already running, and each tick requests ads. show checks
 * the flags from the last ad processed, then places and reveals the view. close hides it and calls
 * load. A click cancels the task and requests a new ad at once.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.AdTimerUtils;
import com.fenvabex.huaweiad.MyApplication;
import com.fenvabex.huaweiad.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class HWNativeBanAd extends BaseAdsImp implements IBanner, NativeAdListener {
    private INativeAdLoader banAdLoader;
    private PPSNativeView ppsLayoutBan;
    private View banView;
    private ImageView bannerIv;
    /**
     * Width of the first image of the last ad processed; show uses it unconverted as the layout
     * width, and it is 0 until an image arrives.
     */
    private int banWidth;
    private TextView bannerAdLogo;
    /**
     * Read only in onCreate, so btVisible must be called before onCreate to change the close
     * button.
     */
    private boolean isShowCloseBt;
    /**
     * Both flags come from the last ad in the last batch; before any load, isValid is false, so
     * show fails.
     */
    private boolean isExpired;
    private boolean isValid;
    /**
     * Defaults to 30 and is passed to the interval task each time load starts it.
     */
    private int mRefreshInterval; //Banner广告切换的时间间隔

    public HWNativeBanAd(Activity context) {
        super(context);
        isShowCloseBt = true;
        mRefreshInterval = 30;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        banAdLoader = new NativeAdLoader(getHostActivity(), new String[]{getPosId()});
        banAdLoader.setListener(this);

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        // Inflated without a parent; its layout params are supplied at addView.
        banView = inflater.inflate(R.layout.bannerview, null);
        //设置布局
        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerIv = banView.findViewById(R.id.banner);
        ImageView closeButton = banView.findViewById(R.id.banner_close);
        bannerAdLogo = banView.findViewById(R.id.ad_logo);
        ppsLayoutBan = banView.findViewById(R.id.pps_layout_banner);
        ppsLayoutBan.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.D("click banner");
                event(EventEnum.CLICK);
                // The cancelled task restarts only on a later load call, for example from close or
                // a failed request.
                AdTimerUtils.cancelByTag(HWNativeBanAd.this);
                if (banAdLoader != null) {
                    event(EventEnum.LOAD);
                    banAdLoader.loadAds(MyApplication.DEVICE_TYPE, MyApplication.testOrFormal);
                }
            }
        });

        getRootViewGroup().addView(banView, bannerLp);
        // Stays hidden until show succeeds.
        banView.setVisibility(View.GONE);
        if (isShowCloseBt) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Called last, once banAdLoader exists, because the task's ticks use it.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        // Ticks after destroy find a null loader and send no request.
        if (banAdLoader != null) {
            banAdLoader = null;
        }
    }

    @Override
    public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
        LogUtils.D("onAdsLoaded, ad.size:" + ads.size());
        event(EventEnum.LOAD_SUCCESS);
        // Every ad in every list is registered in turn. With two ads, the second one's flags,
        // registration and image are the ones left in place.
        for (String adId : ads.keySet()) {
            List<INativeAd> nativeAds = ads.get(adId);
            if (nativeAds != null && !nativeAds.isEmpty()) {
                for (INativeAd ad : nativeAds) {
                    List<ImageInfo> imageInfos = ad.getImageInfos();
                    isValid = ad.isValid();
                    isExpired = ad.isExpired();
                    if (!TextUtils.isEmpty(ad.getAdSign()) && "2".equals(ad.getAdSign())) {
                        bannerAdLogo.setText(R.string.ad_mark);
                        bannerAdLogo.setBackgroundResource(R.drawable.ad_native_tag_background);
                    }
                    ppsLayoutBan.register(ad);
                    ad.setAutoDownloadApp(true);
                    intoView(imageInfos);
                }
            }
        }
    }

    private void intoView(List<ImageInfo> imageInfos) {
        // A null or empty image list leaves the previous image and width unchanged.
        if (imageInfos != null && imageInfos.size() > 0) {
            ImageInfo imageInfo = imageInfos.get(0);
            if (imageInfo != null) {
                LogUtils.D("banner imageInfo:" + imageInfo.getUrl());
                banWidth = imageInfo.getWidth();
                Picasso.get().load(imageInfo.getUrl()).into(bannerIv);
            }
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        LogUtils.E("onAdFailed:" + errorCode);
        event(EventEnum.LOAD_FAILED);
        close();//如果没有广告，默认关闭banner
    }

    @Override
    public void btVisible(boolean isVisible) {
        //是否展示关闭按钮
        this.isShowCloseBt = isVisible;
    }

    @Override
    public void dataRefreshInterval(int value) {
        if (15 <= value && value <= 120) {  // 刷新间隔在15-120之间
            mRefreshInterval = value;
        }
    }

    @Override
    public void load() {
        //判断计时任务是否在运行中，如果在运行中代码退出
        if (AdTimerUtils.intervalTaskRunning(this)) return;
        //timerInterval：启动Interval倒计时
        AdTimerUtils.timerInterval(this, mRefreshInterval, new AdTimerUtils.AdNext() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (banAdLoader != null) {
                    event(EventEnum.LOAD);
                    banAdLoader.loadAds(MyApplication.DEVICE_TYPE, MyApplication.testOrFormal);
                }
            }
        });

    }

    @Override
    public void close() {
        event(EventEnum.CLOSE);
        // Calls load after hiding, so the interval task starts again if it is not running.
        banView.setVisibility(View.GONE);
        load();
    }

    @Override
    public boolean isAdShown() {
        return isAdLoaded() && banView != null && banView.isShown();
    }

    @Override
    public boolean show() {
        LogUtils.D("banner:" + isExpired + "|" + isValid);
        // Any failed check starts a load and returns false without changing visibility.
        if (!isAdLoaded() || isExpired || !isValid || banView == null) {
            load();
            return false;
        }
        // Height is 60 dp converted to px; bannerIsTop decides top or bottom alignment.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(banWidth, ConvertUtils.dip2px(60));
        params.addRule(bannerIsTop() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        banView.setLayoutParams(params);
        banView.setVisibility(View.VISIBLE);
        // EXPOSURE is sent on every successful show.
        event(EventEnum.EXPOSURE);
        return true;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.BANNER;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.valueOf("HUAWEI_GAME");
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void funRefreshAvailable(boolean isReget) {
    }

}
