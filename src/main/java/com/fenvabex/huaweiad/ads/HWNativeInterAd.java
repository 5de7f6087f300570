/*
 * Shows a Huawei native ad as an interstitial overlay, built from an inflated layout plus a close
 * button created in code. onCreate must run first because it builds the loader, the views and both
 * timers, and the timers take mCount and mDelayShowCount as they are at that moment. load asks the
 * loader for ads, onAdsLoaded keeps the data of the last ad returned and registers it for
 * rendering, and show either displays that ad at once or sets showStatus so the next successful
 * load displays it. Display goes through intoView, which fetches the first image with Picasso,
 * then through attachToWindow, which hands the overlay to the displayer and starts the
 * close-button timers.
 */
package com.fenvabex.huaweiad.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.huaweiad.MyApplication;
import com.fenvabex.huaweiad.R;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 插屏
 */
public class HWNativeInterAd extends BaseAdsImp implements IInterstitial, NativeAdListener {
    private NativeAdLoader interAdLoader;
    private PPSNativeView interPpsLayout;
    private ImageView interIv;

    private RelativeLayout interParent;
    private ViewGroup interGroup;
    private TextView interAdLabel;
    private TextView mCloseButton;
    /**
     * Both flags are set from the last ad of each load result, and both show paths check them.
     */
    private boolean isValid; //广告是否有效
    private boolean isExpired;//广告是否过期
    /**
     * Image list of the last loaded ad; intoView uses only its first entry.
     */
    private List<ImageInfo> interImage;

    private TextView interAdLogo;

    /**
     * Seconds the close button stays unclickable; only values above 1 from btCountdown replace the
     * default 0.
     */
    private int mCount;
    private CountDownTimer mCountDownTimer; //show 显示
    /**
     * Seconds the close button stays hidden after display before the countdown starts; read only
     * when createCloseButton runs.
     */
    private int mDelayShowCount;
    private CountDownTimer mShowCountDownTimer;//收到回调延迟时间

    /**
     * Set when show finds nothing ready, so the next onAdsLoaded displays the ad; cleared by
     * close.
     */
    private boolean showStatus;
    /**
     * Starts at 1; retryLoadInter raises it to 2 after posting one retry and sets it back to 1
     * once it reaches 2.
     */
    private int retryCount = 1;

    public HWNativeInterAd(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before anything else, so the timers use the mCount and mDelayShowCount set
        // beforehand; later btCountdown or btExposureDelay calls do not rebuild them.
        createCloseButton();
        interAdLoader = new NativeAdLoader(getHostActivity(), new String[]{getPosId()});
        //设置广告监听
        interAdLoader.setListener(this);
        View adsView = getHostActivity().getLayoutInflater().inflate(R.layout.interview, null);
        interParent = new RelativeLayout(getHostActivity());
        interGroup = new FrameLayout(getHostActivity());
        interIv = adsView.findViewById(R.id.inter_iv);
        interAdLogo = adsView.findViewById(R.id.ad_logo);
        interAdLabel = adsView.findViewById(R.id.ad_label);
        interPpsLayout = adsView.findViewById(R.id.inter_pps_layout);
        // A click on the rendered ad is reported and the overlay is closed right away.
        interPpsLayout.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.D("inter click refresh");
                event(EventEnum.CLICK);
                close();
            }
        });

        RelativeLayout.LayoutParams params;
        // In portrait the box grows from the defaults: a default width of 690 gives 690 / 0.69 *
        // 0.9 = 900 px, and a default height of 500 gives 500 * 1.6 = 800 px; landscape uses the
        // defaults unchanged.
        if (BuildConfigUtils.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            params = new RelativeLayout.LayoutParams((int) ((getDefaultWidth() / 0.69f) * 0.9f), (int) ((getDefaultHeight()) * 1.6f));
        } else {
            params = new RelativeLayout.LayoutParams(getDefaultWidth(), getDefaultHeight());
        }

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // interGroup is a FrameLayout, so attachToWindow can later place the close button over the
        // ad at its top end.
        interGroup.addView(adsView);
        interParent.addView(interGroup, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        // Nulling the loader makes later load calls do nothing, including a retry still posted on
        // the handler.
        if (interAdLoader != null) {
            interAdLoader = null;
        }
    }

    @Override
    public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
        LogUtils.D("onAdsLoaded, ad.size:" + ads.size());
        event(EventEnum.LOAD_SUCCESS);

        // Each ad overwrites the shared fields and is registered in turn, so only the last ad of
        // the last non-empty list is shown.
        for (String key : ads.keySet()) {
            List<INativeAd> nativeAds = ads.get(key);

            if (nativeAds != null && !nativeAds.isEmpty()) {
                for (INativeAd nativeAd : nativeAds) {
                    //获取广告数据
                    interImage = nativeAd.getImageInfos();
                    isValid = nativeAd.isValid();
                    isExpired = nativeAd.isExpired();
                    interAdLogo.setText(R.string.ad_mark);
                    interAdLogo.setBackgroundResource(R.drawable.ad_native_right_tag);
                    interAdLabel.setBackgroundResource(R.drawable.ad_native_left_tag);
                    interAdLabel.setText(nativeAd.getLabel());

                    //注册渲染
                    interPpsLayout.register(nativeAd);
                }
            }
        }

        //当获取广告正常的时候, 展示广告
        if (showStatus && !isExpired && isValid) {
            // Runs only when show was called with nothing ready; an ad that loads with no pending
            // show waits for the next show call.
            intoView();
            event(EventEnum.START);
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        LogUtils.E("onAdFailed:" + errorCode);
        event(EventEnum.LOAD_FAILED);
        // A failure is retried once, one second later, as retryLoadInter decides.
        retryLoadInter();
    }

    @Override
    public void load() {
        if (interAdLoader != null) {
            event(EventEnum.LOAD);
            interAdLoader.loadAds(MyApplication.DEVICE_TYPE, MyApplication.testOrFormal);
        }
    }

    @Override
    public void close() {
        // Clearing the pending show keeps a load that finishes after close from reopening the
        // overlay; immersive mode is restored before the view is removed.
        event(EventEnum.CLOSE);
        showStatus = false;
        hideBottomUIMenu();
        closeAdByDisplayer();
    }

    @Override
    public boolean show() {
        LogUtils.D("inter:" + isExpired + "|" + isValid);
        //已加载好的广告直接展示，随后的加载留给下一次
        if (isAdLoaded() && !isExpired && isValid && !interParent.isShown()) {
            intoView();
            event(EventEnum.START);
            return true;
        }
        showStatus = true;
        // Returns true in both branches, even when nothing is displayed yet.
        return true;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.INTERSTITIAL;
    }

    @Override
    public PlatformEnum platform() {
        // Enum.valueOf throws IllegalArgumentException if PlatformEnum has no HUAWEI_GAME
        // constant.
        return PlatformEnum.valueOf("HUAWEI_GAME");
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void btCountdown(int second) {
        // Values of 1 or less are ignored and the previous count is kept.
        if (second > 1) {
            mCount = second;
        }
    }

    @Override
    public void btExposureDelay(int second) {
        mDelayShowCount = second;
    }

    @Override
    public void exposureCD(int second) {

    }

    @Override
    public void promoExposureTime(int second) {

    }

    /**
     * 创建关闭按钮
     */
    private void createCloseButton() {
        mCloseButton = new TextView(getHostActivity());
        mCloseButton.setBackgroundResource(R.drawable.ad_close_background);
        mCloseButton.setTextColor(Color.WHITE);
        mCloseButton.setTextSize(12);
        mCloseButton.setGravity(Gravity.CENTER);
        mCloseButton.setVisibility(View.GONE);
        mCloseButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A 24 dp square pinned to the top end with 6 dp margins, hidden until attachToWindow
        // decides when to show it.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ConvertUtils.dip2px(24), ConvertUtils.dip2px(24));
        p.gravity = Gravity.TOP | Gravity.END;//右上角
        p.setMargins(0, ConvertUtils.dip2px(6), ConvertUtils.dip2px(6), 0);
        mCloseButton.setLayoutParams(p);

        this.mCloseButton.setOnClickListener(v -> close());
        //如果设置了收到回调后多久展示
        if (mDelayShowCount >= 1) {
            mShowCountDownTimer = new CountDownTimer(mDelayShowCount * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.start();
                        if (mCloseButton != null) {
                            mCloseButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }

        // Counts mCount seconds and shows the rounded seconds left, so 5 ticks roughly from 5 down
        // to 1, with the button unclickable; on finish it switches to the close icon and becomes
        // clickable. With mCount 0 it finishes at once.
        mCountDownTimer = new CountDownTimer(mCount * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (mCloseButton != null) {
                    mCloseButton.setText(String.valueOf(Math.round(millisUntilFinished / 1000.0f)));
                    mCloseButton.setBackgroundResource(R.drawable.ad_close_background);
                    mCloseButton.setClickable(false);
                }
            }

            public void onFinish() {
                if (mCloseButton != null) {
                    mCloseButton.setText("");
                    mCloseButton.setBackgroundResource(R.drawable.ad_close);
                    mCloseButton.setClickable(true);
                }
                cancel();
            }
        };
    }

    private void intoView() {
        // Nothing is attached when the ad has no image, because the overlay appears only after
        // Picasso has loaded the first one.
        if (interImage != null && interImage.size() > 0) {
            ImageInfo imageInfo = interImage.get(0);
            if (imageInfo != null) {
                LogUtils.D("inter imageInfo:" + imageInfo.getUrl());
                // The overlay is attached only when the image loads; if the image fails, close
                // runs so no empty frame is left.
                Picasso.get().load(imageInfo.getUrl())
                        .into(interIv, new Callback() {
                            @Override
                            public void onSuccess() {
                                // 图片加载成功后进行的操作
                                attachToWindow();
                            }

                            @Override
                            public void onError(Exception e) {
                                // 图片加载失败后进行的操作
                                close();
                            }
                        });
            }
        }
    }

    private void attachToWindow() {
        // A visible overlay is removed first, so the displayer never holds it twice when a new ad
        // arrives while it is open.
        if (interParent.isShown()) {
            closeAdByDisplayer();
        }
        showAdByDisplayer(interParent);

        // With a delay, the delay timer runs and the button is hidden; without one, the countdown
        // starts and the button is shown.
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.start();
            mCloseButton.setVisibility(View.GONE);
        } else {
            mCountDownTimer.start();
            mCloseButton.setVisibility(View.VISIBLE);
        }

        if (mCloseButton != null) {
            // Removing before adding avoids adding a view that already has a parent, and it keeps
            // the button as the last child, drawn above the ad.
            interGroup.removeView(mCloseButton);
            interGroup.addView(mCloseButton);
        }

        // REWARDED is reported once the overlay is attached.
        event(EventEnum.REWARDED);
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Below KitKat the value of View.GONE is passed as the flags; from KitKat on, the
            // navigation and status bars are hidden in sticky immersive mode.
            getHostActivity().getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getHostActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void retryLoadInter() {
        // With retryCount at 1, one load is posted 1 s later and the count becomes 2; a second
        // failure in a row finds 2, resets it to 1 and stops. onAdsLoaded does not reset it here,
        // so after a retried load succeeds, the next failure only resets the count and does not
        // retry.
        if (retryCount >= 2) {
            retryCount = 1;
            return;
        }

        getHANDLER().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, (1 * 1000L) * retryCount);
        retryCount++;
    }

}
