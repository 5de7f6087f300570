/*
 * Base for one ad slot (banner, interstitial or rewarded video, chosen by position()). It sizes
 * the ad from the host activity's screen, keeps loaded and showing flags, and sends ad events to
 * listeners. Subclasses call event(), which runs listeners in the order they were added. The
 * default listener, registered during construction, runs first and updates isCached, isShowNow and
 * the shared exposure counter. Interstitial views can get their own full-screen window through
 * showAdByDisplayer and leave it through closeAdByDisplayer. onDestroy drops the activity and any
 * pending handler work.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvabex.fm.R;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>Description: 基础广告操作
 */

public abstract class BaseAdsImp implements IBehavior, IAdsLifeCycle {
    private final String TAG = getClass().getSimpleName();

    /**
     * event() walks this list in insertion order, and its first entry is the internal state
     * listener added during construction, so the flags are already updated when later listeners
     * run.
     */
    private List<IEventListener> mAdEventListeners = new ArrayList<>();//广告事件监听集合
    private String mActionParam; //广告启动参数
    private Handler HANDLER = null; //主线程
    private Activity mHostActivity; //存储activity
    private String appId;
    private String posId;
    private int mScreenWidth;  //屏幕宽度
    private int mScreenHeight;  //屏幕高度
    protected boolean isCached;  //是否已经缓存
    protected boolean isShowNow; //是否正在显示

    private ViewGroup mRootViewGroup;

    private int mDefaultWidth;
    private int mDefaultHeight;

    private boolean isRewardAd;

    public boolean isRewardAd() {
        return isRewardAd;
    }

    public void setRewardAd(boolean rewardAd) {
        isRewardAd = rewardAd;
    }

    private ICounter counter;

    protected int getScreenWidth() {
        return mScreenWidth;
    }

    protected int getScreenHeight() {
        return mScreenHeight;
    }

    protected int getDefaultHeight() {
        return mDefaultHeight;
    }

    protected int getDefaultWidth() {
        return mDefaultWidth;
    }


    public BaseAdsImp(Activity context) {
        mHostActivity = context;
        counter = ExposureCounterImp.getInstance();
        // position() is read here and in init(), so the reward flag and default sizes are fixed
        // when the object is built.
        if (position() == PositionEnum.VIDEO) {
            setRewardAd(true);
        }
        init();
    }

    private void init() {
        mRootViewGroup = AdUtils.getActivityViewFrame(mHostActivity);
        Point point = ScreenUtils.getScreenMetrics(getHostActivity());
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        mDefaultWidth = mScreenWidth;
        mDefaultHeight = mScreenHeight;
        // A banner keeps the full screen width but gets a fixed 55dp height.
        if (position() == PositionEnum.BANNER) mDefaultHeight = ConvertUtils.dip2px(55.0f);
        if (position() == PositionEnum.INTERSTITIAL) {
            // Example: a 1080px wide screen gives width (int)(1080*0.69)=745 and height
            // (int)(745/1.78)=418.
            mDefaultWidth = (int) (mScreenWidth * 0.69f);
            mDefaultHeight = (int) (mDefaultWidth / 1.78f); //默认图片比例 16：9
        }

        addListener();
    }

    //添加默认监听
    private void addListener() {
        this.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior behavior, EventEnum ee) {
                commonHandler(behavior, ee);
            }
        });
    }

    /**
     * Keeps the flags in step with events. CLOSE leaves a banner's isCached true, so it can show
     * again without reloading. For a non-rewarded interstitial, EXPOSURE raises the shared show
     * count and CLOSE stamps the shared last-show time that interIsCDFinish reads. Events not
     * listed change nothing.
     */
    private void commonHandler(IBehavior behavior, EventEnum ee) {
        switch (ee) {
            case LOAD_SUCCESS:
                isCached = true;
                break;
            case LOAD_FAILED:
                isCached = false;
                break;
            case EXPOSURE:
                isShowNow = true;
                if (position() == PositionEnum.INTERSTITIAL && !isRewardAd()) counter.plus();
                break;
            case EXPOSURE_ERROR:
                isShowNow = false;
                break;
            case CLOSE:
                isShowNow = false;
                if (position() != PositionEnum.BANNER) {  //banner永远保持可一次性缓存，
                    isCached = false;
                }
                if (position() == PositionEnum.INTERSTITIAL && !isRewardAd())
                    counter.updateLastShowTime();
                break;
            case DESTROY:
                isCached = false;
                isShowNow = false;
                break;


        }
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    protected String getAppId() {
        return appId;
    }

    protected String getPosId() {
        return posId;
    }


    public Activity getHostActivity() {
        return mHostActivity;
    }

    public ViewGroup getRootViewGroup() {
        return mRootViewGroup;
    }


    //添加监听回调
    public void addAdEventListener(IEventListener listener) {
        if (listener != null) mAdEventListeners.add(listener);
    }

    /**
     * Created lazily on the main looper, so posted work runs on the UI thread; onDestroy clears it
     * only if it was created.
     */
    public Handler getHANDLER() {
        if (HANDLER == null) HANDLER = new Handler(Looper.getMainLooper());
        return HANDLER;
    }

    public String param() {
        return mActionParam;
    }

    /**
     * 横幅广告top：-1
     */
    protected boolean bannerIsTop() {
        // The third comma-separated field of param() marks the banner position: "a,b,-1" gives
        // three parts and returns true, while "a,b" or an empty param returns false.
        if (!TextUtils.isEmpty(param())) {
            String[] params = param().split(",");
            if (params.length > 2)
                return "-1".equals(params[2]);
        }
        return false;
    }

    //事件分发
    protected void event(EventEnum ee) {
        if (mAdEventListeners.size() <= 0) return;
        for (IEventListener listener : mAdEventListeners) {
            if (listener != null)
                listener.onEvent(this, ee);
        }
    }


    //*****************************插屏动画******************************************************************************************************************
    private WindowManager mInterDisplayer; //自定义插屏重要对象，负责视图动画
    private WindowManager.LayoutParams mDisplayerLP;

    /**
     * Lazily pairs the activity's window manager with full-screen layout params, and mDisplayerLP
     * is set only here, so this must run before mDisplayerLP is read.
     */
    protected WindowManager getInterDisplayer() {
        if (mInterDisplayer == null) {
            mInterDisplayer = getHostActivity().getWindowManager();

            mDisplayerLP = new WindowManager.LayoutParams();
            //占满全屏
            mDisplayerLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            mDisplayerLP.height = WindowManager.LayoutParams.MATCH_PARENT;
            //设置全屏
            mDisplayerLP.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

            mDisplayerLP.format = PixelFormat.RGBA_8888;
            mDisplayerLP.gravity = Gravity.CENTER;
            mDisplayerLP.windowAnimations = R.style.ad_window_anim;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mDisplayerLP.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }
        return mInterDisplayer;
    }

    //第三方 插屏缓存的视图，经过封装转换，传入自定义对象，直接显示
    private View mViewCache;

    protected void showAdByDisplayer(ViewGroup view) {
        // Adds no second window while isShowNow is set.
        if (isAdShown()) return; //已显示

        mViewCache = view;
        // The receiver getInterDisplayer() is evaluated before the argument mDisplayerLP, so the
        // params exist even on the first call.
        getInterDisplayer().addView(mViewCache, mDisplayerLP);
    }

    protected void closeAdByDisplayer() {
        // Exceptions from removeView are printed, not rethrown, so close and destroy paths carry
        // on.
        try {
            if (mViewCache != null) {
                getInterDisplayer().removeView(mViewCache);
                mViewCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the current time with the shared last interstitial close time in milliseconds, with
     * delta in seconds. Example: delta 30 passes once more than 30000 ms have gone by. Before any
     * close the stored time is 0, so the check passes.
     */
    protected boolean interIsCDFinish(int delta) {
        long lastShowTime = ExposureCounterImp.getInstance().getLastShowTime();
        long now = System.currentTimeMillis();
        return now - lastShowTime > delta * 1000L;
    }
    //***************************************************************************************************************************************************************************

    /**
     * 生命周期
     */

    @Override
    public void onCreate() {
        // Only a null activity stops creation; a missing id or banner root view is just logged.
        if (mHostActivity == null)
            throw new NullPointerException("create failed, host activity is null.");
        if (mRootViewGroup == null && position() == PositionEnum.BANNER)
            LogUtils.ITag(TAG, "main view group is null. ");
        if (TextUtils.isEmpty(appId)) LogUtils.ITag(TAG, "app id is null. ");
        if (TextUtils.isEmpty(posId)) LogUtils.WTag(TAG, "pos id is null. ");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {
        // Cancels pending posts and messages but keeps the handler object.
        if (HANDLER != null) HANDLER.removeCallbacksAndMessages(null);
        // Runs before the activity is cleared, because removing the window view may need the
        // activity's window manager.
        closeAdByDisplayer();
        mHostActivity = null;
        mRootViewGroup = null;
    }

    @Override
    public boolean isAdLoaded() {
        return isCached;
    }

    @Override
    public boolean isAdShown() {
        return isShowNow;
    }

    @Override
    public void param(String param) {
        mActionParam = param;
    }

    @Override
    public void close() {

    }

    @Override
    public String getAdWH() {
        // A banner reports width 100 and its pixel height, e.g. "{100,165}" when 55dp is 165px;
        // other positions report "{0,0}".
        return position() == PositionEnum.BANNER ? "{100," + mDefaultHeight + "}" : "{0,0}";
    }
}
