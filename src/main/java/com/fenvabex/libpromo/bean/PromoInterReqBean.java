/*
 * Request body for fetching promotion data: app id and channel, language, udid, device type,
 * launch time and a list of installed apps. Every field is a plain string except the list. Unknown
 * keys are ignored when the bean is read back from JSON.
 */
package com.fenvabex.libpromo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 推广数据请求参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoInterReqBean {
    private String appId;
    private String channel;
    private String language;
    private String udid;
    private String deviceType;
    /**
     * Held as a string rather than a number, so its format is whatever the caller puts in.
     */
    private String launchTime;
    /**
     * Stored by reference, so later changes to the caller's list show up here.
     */
    private List<String> installList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(String launchTime) {
        this.launchTime = launchTime;
    }

    public List<String> getInstallList() {
        return installList;
    }

    public void setInstallList(List<String> installList) {
        this.installList = installList;
    }
}
