/*
 * Drives Huawei game services for one Activity. It covers silent sign-in with a fallback to the
 * interactive sign-in screen, the real-name certification check after a successful sign-in, the
 * app update check, and showing or hiding the floating game icon. Certification and the icon first
 * obtain a connected HuaweiApiClient through ConnectClientSupport, and the work then runs in an
 * inner callback class. Screens are launched with startActivityForResult using the Constants
 * request codes, so their results reach the host Activity's onActivityResult, not this class.
 * Every asynchronous callback uses the single Activity passed to the constructor.
 */
package com.fenvabex.huaweiad.support;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.auth.api.signin.HuaweiIdSignIn;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.ShowFloatWindowResult;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.fenvabex.utils.LogUtils;

import java.io.Serializable;

/**
 * 描述 游戏内登录、实名制等管理相关功能
 */
public class HmsGameManager {
    /**
     * The Activity used to build every client, launch every screen and check liveness in the
     * callbacks. It is never replaced after construction.
     */
    private Activity mActivity;

    public HmsGameManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 静默登录
     * 登录成功后，弹出实名制认证
     */
    public void gameLogin() {
        HuaweiIdSignInOptions signInOptions;
        signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        // Silent sign-in shows no UI. The outcome arrives only through the success and failure
        // listeners below.
        Task<SignInHuaweiId> task = HuaweiIdSignIn.getClient(mActivity, signInOptions).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<SignInHuaweiId>() {
            @Override
            public void onSuccess(SignInHuaweiId signInHuaweiId) {
                LogUtils.D("game login success.");
                //获取实名认证信息
                startCertificationIntent();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures fall back to the interactive screen. Any other
                // exception ends the login attempt with no retry and no log.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtils.E("game login failed." + apiException.getStatusCode());
                    signInNewWay();
                }
            }
        });

    }

    /**
     * 华为登录
     */
    private void signInNewWay() {
        // Uses the same games sign-in options as the silent attempt, so the interactive screen
        // asks for the same scope.
        HuaweiIdSignInOptions mSignInOption = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        Intent signInIntent = HuaweiIdSignIn.getClient(mActivity, mSignInOption).getSignInIntent();
        // The result comes back to the host Activity with REQUEST_SING_IN_LOGIN. No certification
        // check follows this path, because only the silent success listener calls
        // startCertificationIntent.
        mActivity.startActivityForResult(signInIntent, Constants.REQUEST_SING_IN_LOGIN);
    }


    /**
     * 检查更新,Activity onStart里面检查
     *
     */
    public void checkUpdate() {
        // Final so the anonymous callback can reuse the same client to show the dialog.
        final AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
        //check update
        client.checkAppUpdate(mActivity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // The update SDK puts its result under this extra. Anything that is not an
                    // ApkUpgradeInfo, including a missing extra, is logged as a failure and no
                    // dialog is shown.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.D("check update success");
                        client.showUpdateDialog(mActivity, (ApkUpgradeInfo) info, true);
                    } else {
                        LogUtils.E("check update failed");
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {
            }
        });
    }


    /**
     * 显示浮标
     */
    public void showFloatWindow() {
        // ConnectClientSupport hands a connected client, or null, to the callback object. Showing
        // and hiding differ only in which callback runs once the connection is ready.
        ConnectClientSupport.get().connect(mActivity, new IShowFloatConnectCallBack());
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatWindow() {
        ConnectClientSupport.get().connect(mActivity, new IHideFloatConnectCallBack());
    }

    /**
     * 检测玩家是否实名认证
     */
    private void startCertificationIntent() {
        ConnectClientSupport.get().connect(mActivity, new IStartCertificationIntentCallBack());
    }

    /**
     * Runs once the client is connected, and asks the game API for the player's certification
     * intent.
     */
    private class IStartCertificationIntentCallBack implements ConnectClientSupport.IConnectCallBack {
        @Override
        public void onResult(HuaweiApiClient client) {
            // The callback can arrive after the Activity has finished, so it stops before using
            // the Activity. The same guard appears in each connect callback.
            if (client == null || mActivity == null || mActivity.isFinishing()) {
                return;
            }
            HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(client)
                    .setResultCallback(new ResultCallback<CertificateIntentResult>() {
                        @Override
                        public void onResult(CertificateIntentResult result) {

                            // A missing result or status is ignored silently, so no certification
                            // page opens.
                            if (result == null) {
                                return;
                            }
                            if (result.getStatus() == null) {
                                return;
                            }
                            int code = result.getStatus().getStatusCode();
                            //只有当StatusCode为0时玩家未认证，需打开实名认证页面
                            if (code == 0) {
                                LogUtils.D("Check Certification Success,Player Not Certification,Start Intent");
                                Intent mCertificationIntent = result.getCertificationIntent();
                                // The outcome returns to the host Activity with
                                // REQUEST_CERTIFICATION.
                                mActivity.startActivityForResult(mCertificationIntent, Constants.REQUEST_CERTIFICATION);
                            } else {
                                LogUtils.D("Check Certification Success,Player Already Certification.");
                            }
                        }
                    });
        }
    }

    /**
     * Hides the floating icon once a client is available. No result is awaited.
     */
    private class IHideFloatConnectCallBack implements ConnectClientSupport.IConnectCallBack {
        @Override
        public void onResult(HuaweiApiClient client) {
            if (client == null || mActivity == null || mActivity.isFinishing()) {
                return;
            }
            HuaweiGame.HuaweiGameApi.hideFloatWindow(client, mActivity);
        }
    }


    private class IShowFloatConnectCallBack implements ConnectClientSupport.IConnectCallBack {
        @Override
        public void onResult(HuaweiApiClient client) {
            if (client == null || mActivity == null || mActivity.isFinishing()) {
                return;
            }

            // The show result is only logged. Its status is not inspected.
            HuaweiGame.HuaweiGameApi.showFloatWindow(client, mActivity).setResultCallback(new ResultCallback<ShowFloatWindowResult>() {
                @Override
                public void onResult(ShowFloatWindowResult result) {
                    LogUtils.D("show float.");
                }
            });
        }
    }

}
