/*
 * Drives a "more games" promotion: it fetches a list of games and banners from a server, keeps
 * filtered copies of them, and shows them through a floating entry button and a dialog. load()
 * posts the request, and mOnAdCallback stores a successful response and calls initData(), which
 * fills mGamesData and mBannerData and refreshes the button and the Unity side. The entry button
 * and each dialog created by show() are given these same list objects, and updateData() refills
 * them in place whenever the package pool reports a change. Item shows and clicks from the dialog
 * come back through mgmStatListener into trackEvent(), and the dialog's lifecycle events are
 * forwarded to the registered action listeners. destroy() ends the cycle: after it the button
 * reference is null and showButton() only logs.
 */
package com.fenvabex.libpromo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvabex.libpromo.bean.PromoInterReqBean;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.bean.PromoMgmResBean;
import com.fenvabex.libpromo.track.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PackagesPool;
import com.fenvabex.libpromo.utils.UnityMessageUtils;
import com.fenvabex.libpromo.view.BasePromoAd;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.libpromo.view.dialog.PromoMgmDialog;
import com.fenvabex.libpromo.view.widget.MgmButton;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.callback.Callback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.JacksonUtils;

import java.util.ArrayList;
import java.util.List;

public class FenvabexPromoMgm extends BasePromoAd {

    private static final String TAG = "FenvabexPromoMgm";

    private static final String URL_MGM = "https://moregame.example/moregame_manage/app/an/ad_manage_info/v0827";
    private static final String URL_MGM_DEBUG = "http://203.0.113.23:9090/moregame_manage/app/an/ad_manage_info/v0827";

    private static final int EVENT_SHOW = 0;
    private static final int EVENT_CLICK = 1;

    private static final String STR_BANNER = "banner_";
    private static final String STR_GAMES = "table_";

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_BOTTOM = 2;

    /**
     * Both lists are created once and never replaced, only cleared and refilled, so the button and
     * dialog that hold them see later updates.
     */
    private List<PromoMgmGameInfo> mGamesData = new ArrayList<>();
    private List<PromoMgmGameInfo> mBannerData = new ArrayList<>();
    private PromoMgmResBean mPromoData;
    private boolean moreGameEnabled;
    /**
     * Index of the banner most recently reported as shown, used by the click handler to tell a
     * centred banner from a side one.
     */
    private int currentPos;
    private int bannerInterval;

    private PromoMgmDialog mMgmDialogFragment;
    private MgmButton mMgmButton;

    /**
     * App ids of game-list items already logged as shown during the current dialog session;
     * cleared when the dialog is dismissed.
     */
    private List<String> mAlreadyTrackedGames = new ArrayList<>();

    private PackagesPool.PackagePoolChangedListener mPackagePoolChangedListener = () -> FenvabexPromoMgm.this.updateData();

    private PromoMgmDialog.MgmStatListener mgmStatListener = new PromoMgmDialog.MgmStatListener() {
        @Override
        public void onShow(int type, int position) {
            Log.d(TAG, "item shown .{ itemType:" + type + ", position: " + position + " }");
            // Only banner shows move the centre position; game-list shows leave it unchanged.
            if (type == ITEM_TYPE_BANNER) {
                currentPos = position;
            }
            trackEvent(EVENT_SHOW, type, position);
        }

        @Override
        public void onClick(int type, int position) {
            boolean isNotCenter = position != currentPos;
            Log.d(TAG, "item click .{ itemType:" + type + ", position: " + position
                    + ", notCenter: " + isNotCenter + " }");
            // A click on a banner other than the last one shown is logged as a show first, so
            // every click is preceded by a show event for that item.
            if (type == ITEM_TYPE_BANNER && isNotCenter) {
                trackEvent(EVENT_SHOW, type, position);
            }
            trackEvent(EVENT_CLICK, type, position);
        }
    };

    private PromoAdActionListener.EmptyListener adActionListener = new PromoAdActionListener.EmptyListener(){
        @Override
        public void onShow() {
            super.onShow();

            PromoAdTrackManager.trackPromoMgmShown();

            // mPromoAdActionListeners comes from the base class; each dialog event is forwarded to
            // all of them after the promotion's own tracking.
            for (PromoAdActionListener l : mPromoAdActionListeners) {
                l.onShow();
            }
        }

        @Override
        public void onClick() {
            super.onClick();

            for (PromoAdActionListener l : mPromoAdActionListeners) {
                l.onClick();
            }
        }

        @Override
        public void onDismiss() {
            super.onDismiss();

            // Clearing here lets the next opening of the dialog log each game's show event again.
            mAlreadyTrackedGames.clear();

            PromoAdTrackManager.trackPromoMgmDismiss();

            for (PromoAdActionListener l : mPromoAdActionListeners) {
                l.onDismiss();
            }
        }
    };

    private Callback<PromoMgmResBean> mOnAdCallback = new BeanCallback<PromoMgmResBean>(){
        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "load promo mgm failed. " + t);
        }

        @Override
        public void onSuccess(PromoMgmResBean bean) {
            // An act of 0 marks success; any other value keeps the previous data and does not
            // change the lists or call initData().
            if (bean.getAct() == 0) {
                Log.d(TAG, "load promo mgm success. ");
                mPromoData = null;
                mPromoData = bean;
                initData();

                PromoAdTrackManager.trackPromoGetSuccess(true);
            } else {
                Log.w(TAG, "load promo mgm failed. {act:" + bean.getAct() +
                        "msg:" + bean.getMsg() + "}");
            }
        }
    };

    public FenvabexPromoMgm(Context context) {
        super(context);

        // The button is given the live mGamesData list, so filling or filtering that list followed
        // by notifyDataChange() is enough to update it.
        mMgmButton = new MgmButton(context.getApplicationContext(), mGamesData);
        mMgmButton.setOnClickListener(v -> {
            PromoAdTrackManager.trackPromoClicked(
                    null, true, null, null, PromoAdTrackManager.POSITION_MGM_ENTRY, null);
            show();
        });

        // Registering here means updateData() can run before any response has arrived; it is
        // removed again in destroy().
        PackagesPool.addPackagePoolChangedListener(mPackagePoolChangedListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assumes mPromoData holds a non-null data block; it is only called after a successful
        // response has been stored.
        PromoMgmResBean.DataBean data = mPromoData.getData();
        moreGameEnabled = data.isMgmOpened();
        mGamesData.clear();
        mBannerData.clear();
        // When the promotion is switched off, both lists stay empty and bannerInterval keeps its
        // earlier value.
        if (moreGameEnabled) {
            bannerInterval = data.getBannerInterval();
            mGamesData.addAll(data.getGameListData());
            mBannerData.addAll(data.getBannerData());
        } else {
            Log.d(TAG, "moregame is disable.");
        }
        PackagesPool.filter(mGamesData, 0);
        PackagesPool.filter(mBannerData, 2);
        if (mMgmButton != null) {
            mMgmButton.notifyDataChange();
        }

        // The Unity side is told even when the promotion is disabled, as long as it has already
        // declared itself ready.
        notifyUnityButton();
    }

    /**
     * 更新数据
     */
    private void updateData() {
        if (moreGameEnabled) { // from the full lists again: a removed game comes back
            mGamesData.clear();
            mGamesData.addAll(mPromoData.getData().getGameListData());
            mBannerData.clear();
            mBannerData.addAll(mPromoData.getData().getBannerData());
        }
        PackagesPool.filter(mGamesData, 0);
        PackagesPool.filter(mBannerData, 2);

        // The dialog is only told to refresh while it is actually on screen; a dialog that is
        // closed or not yet shown is skipped.
        if (mMgmDialogFragment != null) {
            Dialog dialog = mMgmDialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                mMgmDialogFragment.notifyDataChange();
            }
        }

        if (mMgmButton != null) {
            mMgmButton.notifyDataChange();
        }
    }

    private boolean unityIsReady;

    /**
     * Called from the Unity side to say it can accept data; if the response has already arrived
     * the data is sent at once, otherwise initData() sends it later.
     */
    public void notifyUnityMGButtonDataChange() {
        unityIsReady = true;
        if (isLoaded()) {
            notifyUnityButton();
        }
    }

    private void notifyUnityButton() {
        if (unityIsReady) {
            // The whole stored response is serialised to a string and passed on; no field is
            // filtered out.
            String data = JacksonUtils.beanAsString(mPromoData);
            UnityMessageUtils.sendMessage(144, 0, data);
        }
    }

    /**
     * 埋点
     *
     * @param eventType 事件类型 {@link #EVENT_SHOW} {@link #EVENT_CLICK}
     * @param eventObj  事件主体类型，0 为 banner，1 为游戏列表
     * @param position  条目位置
     */
    private void trackEvent(int eventType, int eventObj, int position) {
        String adName = PromoAdTrackManager.POSITION_MGM_ADS;
        String itemName = "";
        String appId = "";
        // Banner shows are logged every time, but game-list shows are logged at most once per app
        // id until the dialog closes.
        if (eventObj == PromoMgmDialog.MgmStatListener.ITEM_TYPE_BANNER) {
            PromoMgmGameInfo gameInfo = mBannerData.get(position);
            itemName += STR_BANNER;
            appId = gameInfo.getAppId();
        } else if (eventObj == PromoMgmDialog.MgmStatListener.ITEM_TYPE_GAMES) {
            PromoMgmGameInfo gameInfo = mGamesData.get(position);
            itemName += STR_GAMES;
            appId = gameInfo.getAppId();

            if (eventType == EVENT_SHOW) {
                if (mAlreadyTrackedGames.contains(appId)) {
                    return;
                }
                mAlreadyTrackedGames.add(appId);
            }
        }
        // Only an item type other than banner or games leaves itemName empty and ends here without
        // logging.
        if (TextUtils.isEmpty(itemName)) {
            Log.w(TAG, "track event failed. unKnow item type.");
            return;
        }
        // The label joins prefix and index, for example a game at position 3 gives "table_3" and a
        // banner at position 0 gives "banner_0".
        itemName += position;

        if (eventType == EVENT_SHOW) {
            PromoAdTrackManager.trackPromoShown(appId, true, null, null, adName, itemName);
        } else if (eventType == EVENT_CLICK) {
            PromoAdTrackManager.trackPromoClicked(appId, true, null, null, adName, itemName);
        }
    }

    @Override
    protected String getUrl() {
        return URL_MGM;
    }

    /**
     * 判断是否已完成数据加载
     */
    @Override
    public boolean isLoaded() {
        // Loaded means a response with a data block exists and that block has the promotion
        // opened; a disabled response counts as not loaded.
        boolean loaded = false;
        if (mPromoData != null) {
            PromoMgmResBean.DataBean promoAdData = mPromoData.getData();
            if (promoAdData != null) {
                loaded = promoAdData.isMgmOpened();
            }
        }
        return loaded;
    }

    /**
     * 获取入口按钮大小
     */
    public int getButtonSize() {
        return mActivity.getResources().getDimensionPixelSize(R.dimen.qb_px_50);
    }

    /**
     * 判断更多游戏是否可用
     * 数据未加载完成时，会返回false。
     * 不启用时，会返回false。
     * 没有数据时，会返回false。
     * 数据为空，会返回false。
     */
    public boolean isAvailable() {
        // False before any successful response, when the promotion is off, and when filtering has
        // left no games; banners are not considered.
        return moreGameEnabled && !mGamesData.isEmpty();
    }

    /**
     * 加载更多游戏数据
     */
    @Override
    public void load() {
        PromoInterReqBean promoAdRequestBean = new PromoInterReqBean();
        promoAdRequestBean.setUdid(getDeviceId());
        promoAdRequestBean.setAppId(pAppId);
        promoAdRequestBean.setChannel(pChannel);
        promoAdRequestBean.setLanguage(pLanguage);
        promoAdRequestBean.setDeviceType(DEVICE_TYPE_ANDROID);
        // The request lists installed games taken from the package pool alongside device, app,
        // channel and language details.
        promoAdRequestBean.setInstallList(PackagesPool.getInstalledGame());
        String requestBody = JacksonUtils.beanAsString(promoAdRequestBean);

        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(requestBody).build();
        // pUrl is a base-class field; the response is delivered to mOnAdCallback.
        HttpUtils.getInstance().post(this, pUrl, request, mOnAdCallback);

        PromoAdTrackManager.trackPromoGet(true);
    }

    /**
     * 显示更多游戏入口按钮
     *
     * @param parent 父容器
     * @param marginX 距左/右距离
     * @param marginY 距上/下距离
     * @param alignX 方向 {@link #ALIGN_LEFT} {@link #ALIGN_RIGHT}
     * @param alignY 方向 {@link #ALIGN_TOP} {@link #ALIGN_BOTTOM}
     */
    public void showButton(ViewGroup parent, int marginX, int marginY, int alignX, int alignY) {
        Log.i("MoreGameButton", "marginX: " + marginX + " marginY: " + marginY
                + " alignX: " + alignX + " alignY: " + alignY);

        if (mMgmButton == null) {
            Log.w(TAG, "more game is destroy.");
            return;
        }
        // The button is added to a parent only once; later calls reuse it and only change its
        // layout parameters.
        if (parent.indexOfChild(mMgmButton) == -1) {
            parent.addView(mMgmButton, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The cast assumes the parent creates margin-capable layout parameters;
        // changeLayoutParams() then sets alignment only for relative, linear and frame layouts.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMgmButton.getLayoutParams();
        changeLayoutParams(lp, marginX, marginY, alignX, alignY);
        mMgmButton.setLayoutParams(lp);

        // When promotion data is not available, the visibility is left as it was and no entry show
        // event is logged.
        if (isAvailable()) {
            mMgmButton.setVisibility(View.VISIBLE);

            PromoAdTrackManager.trackPromoShown(
                    null, true, null, null, PromoAdTrackManager.POSITION_MGM_ENTRY, null);
        }
    }

    /**
     * 调整按钮位置
     */
    private void changeLayoutParams(ViewGroup.MarginLayoutParams lp,
                                    int marginX, int marginY, int orientationX, int orientationY) {
        int alignX;
        int alignY;
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            // Any orientation value other than ALIGN_LEFT or ALIGN_TOP is treated as right or
            // bottom.
            alignX = orientationX == ALIGN_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT :
                    RelativeLayout.ALIGN_PARENT_RIGHT;
            alignY = orientationY == ALIGN_TOP ? RelativeLayout.ALIGN_PARENT_TOP :
                    RelativeLayout.ALIGN_PARENT_BOTTOM;
            // 添加目标对齐规则时，移除相反方向的对齐规则
            if (params.getRules()[alignX] != RelativeLayout.TRUE) {
                params.addRule(alignX);
                // The two parent-alignment constants of each pair add up to the same total, so
                // subtracting the chosen one gives the opposite rule, which is cleared here.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT + RelativeLayout.ALIGN_PARENT_LEFT - alignX, 0);
            }
            if (params.getRules()[alignY] != RelativeLayout.TRUE) {
                params.addRule(alignY);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM + RelativeLayout.ALIGN_PARENT_TOP - alignY, 0);
            }
        } else if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            alignX = orientationX == ALIGN_LEFT ? Gravity.START : Gravity.END;
            alignY = orientationY == ALIGN_TOP ? Gravity.TOP : Gravity.BOTTOM;
            params.gravity = alignX | alignY;
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            alignX = orientationX == ALIGN_LEFT ? Gravity.START : Gravity.END;
            alignY = orientationY == ALIGN_TOP ? Gravity.TOP : Gravity.BOTTOM;
            params.gravity = alignX | alignY;
        }

        // Negative margins are clamped to zero.
        marginX = marginX < 0 ? 0 : marginX;
        marginY = marginY < 0 ? 0 : marginY;
        // The margin goes only on the aligned side, for example right alignment with marginX 20
        // and top alignment with marginY 10 gives left 0, top 10, right 20, bottom 0.
        lp.setMargins(
                orientationX == ALIGN_LEFT ? marginX : 0,
                orientationY == ALIGN_TOP ? marginY : 0,
                orientationX == ALIGN_LEFT ? 0 : marginX,
                orientationY == ALIGN_TOP ? 0 : marginY);
    }

    /**
     * 隐藏更多游戏入口按钮
     */
    public void hideButton() {
        if (mMgmButton != null) {
            mMgmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更多游戏对话框
     */
    @Override
    public void show() {
        // A new dialog is created on every call with the current lists and interval, and it
        // replaces the earlier reference that destroy() and updateData() use.
        mMgmDialogFragment = PromoMgmDialog.newInstance(mBannerData, mGamesData, bannerInterval,
                mgmStatListener, adActionListener);
        mMgmDialogFragment.show(mActivity.getFragmentManager(), TAG);
    }

    /**
     * 释放对象
     */
    @Override
    public void destroy() {
        Log.w(TAG, "destroy: ");

        // 随 Activity 销毁时对话框可能已被移除
        if (mMgmDialogFragment != null && mMgmDialogFragment.isAdded()) {
            mMgmDialogFragment.dismiss();
            mMgmDialogFragment = null;
        }
        hideButton();
        // With the button reference cleared, later showButton() calls log and return, and
        // hideButton() does nothing.
        mMgmButton = null;
        PackagesPool.removePackagePoolChangedListener(mPackagePoolChangedListener);
    }
}
