/*
 * Base for promo ads shown over an activity. The constructor records the screen orientation,
 * package name, a two-value language code, the channel metadata and the subclass's request URL,
 * then starts fetching a device id. Subclasses supply load, show, isLoaded and getUrl, and destroy
 * drops the activity reference.
 */
package com.fenvabex.libpromo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.MetaDataUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class BasePromoAd {
    private static final String TAG = "Liibii-promo";

    protected static final String DEVICE_TYPE_ANDROID = "ANDROID";
    private static final String CHANNEL_GOOGLE = "GOOGLE_PLAY";

    protected Activity mActivity;
    protected boolean mIsLandscape;
    protected List<PromoAdActionListener> mPromoAdActionListeners = new ArrayList<>();

    protected String pAppId;
    protected String pChannel;
    protected String pDeviceId;
    protected String pUrl;
    protected String pLanguage;


    public BasePromoAd(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mIsLandscape = ActivityUtils.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        pAppId = context.getPackageName();
        // Any Chinese-language locale maps to "cn"; every other language maps to "en".
        pLanguage = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) ? "cn" : "en";
        pChannel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        // getUrl runs inside this constructor, before a subclass's own field initializers and
        // before getDeviceId. It can therefore rely on pAppId, pLanguage and pChannel, but it sees
        // pDeviceId as still null.
        pUrl = getUrl();
        getDeviceId();
    }


    public abstract void show();

    public abstract void load();

    protected abstract String getUrl();

    public abstract boolean isLoaded();

    public void destroy() {
        mActivity = null;
    }

    public void addPromoActionListener(PromoAdActionListener listener) {
        if (!mPromoAdActionListeners.contains(listener)) {
            mPromoAdActionListeners.add(listener);
        }
    }

    /**
     * Returns the cached id once one is set. On the Google Play channel the lookup runs on the io
     * scheduler and pDeviceId is set later on the main thread, so this call returns the value held
     * before. On other channels the callable runs on the calling thread during subscribe, so the
     * id is stored before the return.
     */
    protected String getDeviceId() {

        if (!TextUtils.isEmpty(pDeviceId)) {
            return pDeviceId;
        }

        Observable<String> getIdObservable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                if (CHANNEL_GOOGLE.equals(pChannel)) {
                    return DeviceUtils.getDeviceIdByGooglePlay(mActivity.getApplicationContext());
                } else {
                    return DeviceUtils.getDeviceIdentifiers();
                }
            }
        });

        if (CHANNEL_GOOGLE.equals(pChannel)) {
            getIdObservable = getIdObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        getIdObservable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String id) throws Exception {
                Log.d(TAG, "get device id finish. " + id);
                pDeviceId = id;
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure is only logged and leaves pDeviceId as it was, so a later call tries
                // again.
                Log.e(TAG, "get device id failed. " + throwable);
            }
        });

        return pDeviceId;
    }


}
