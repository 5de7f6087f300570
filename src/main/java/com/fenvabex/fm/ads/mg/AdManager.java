/*
 * Fetches the ad configuration from the server and keeps it in a process-wide static for later
 * readers. init() posts the app's package name, channel and version code as JSON through
 * HttpUtils, and the reply arrives asynchronously. The reply is stored only if it passes
 * validation. Until then, or after any failure, getAdParams() returns null, so callers such as the
 * splash activity must supply their own default.
 */
package com.fenvabex.fm.ads.mg;

import com.fenvabex.network.bean.BaseResponseBean;
import com.fenvabex.network.callback.BeanCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>Description: 广告配置管理，启动时从服务器获取一次
 */

public final class AdManager {
    private static final String AD_PARAM_URL = "http://ad-config.example/ad/param";

    /**
     * Volatile so a value written by the response callback is visible to readers on other threads
     * without locking.
     */
    private static volatile AdParamInfo sAdParams;

    private AdManager() {
    }

    public static void init() {
        JSONObject param = new JSONObject();
        try {
            param.put("bundle_id", AppInfoUtils.getAppPackageName());
            param.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            param.put("version_code", AppInfoUtils.getVersionCode());
        } catch (JSONException e) {
            LogUtils.W("ad param request: " + e);
        }
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(param.toString()).build();
        HttpUtils.getInstance().post(AdManager.class, AD_PARAM_URL, request, new BeanCallback<AdParamResBean>() {
            @Override
            public void onSuccess(AdParamResBean result) {
                AdParamInfo data = result.getData();
                // act 0 alone is not enough: both nested sections must be present, because the
                // splash activity reads getSdkManageInfo() without a null check.
                if (result.getAct() == 0 && data != null
                        && data.getSdkManageInfo() != null && data.getChannelManageInfo() != null) {
                    sAdParams = data;
                    LogUtils.D("ad param loaded.");
                } else {
                    LogUtils.W("ad param unavailable. {act:" + result.getAct() + " msg:" + result.getMsg() + "}");
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                LogUtils.W("ad param request failed. " + cause);
            }
        });
    }

    /**
     * @return 服务器配置，未获取到时为 null
     */
    public static AdParamInfo getAdParams() {
        return sAdParams;
    }

    public static class AdParamResBean extends BaseResponseBean<AdParamInfo> {
    }
}
