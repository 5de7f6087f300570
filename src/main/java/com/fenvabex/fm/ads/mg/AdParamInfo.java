/*
 * Jackson-mapped ad configuration returned by the server. It is split into a global switch section
 * and a per-placement section for banner, interstitial, rewarded and splash ads. AdManager accepts
 * a reply only when both sections are non-null, and the splash activity reads the switch to decide
 * whether to show an ad at all. Unknown JSON keys are ignored at every level, so new server fields
 * don't break parsing.
 */
package com.fenvabex.fm.ads.mg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <br>Description: 广告配置
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdParamInfo {
    /**
     * Mapped from the key channelManageInfo; left null when the key is absent, which AdManager
     * treats as an unusable reply.
     */
    private ChannelManageInfo channelManageInfo;
    /**
     * Mapped from the key sdkManageInfo, the name Jackson derives from the getter and setter.
     */
    private SDKManageInfo sdkManageInfo;

    public ChannelManageInfo getChannelManageInfo() {
        return channelManageInfo;
    }

    public void setChannelManageInfo(ChannelManageInfo channelManageInfo) {
        this.channelManageInfo = channelManageInfo;
    }

    public SDKManageInfo getSdkManageInfo() {
        return sdkManageInfo;
    }

    public void setSdkManageInfo(SDKManageInfo sdkManageInfo) {
        this.sdkManageInfo = sdkManageInfo;
    }

    /**
     * Global switch section; it holds a single flag that gates the splash ad.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SDKManageInfo {
        /**
         * Primitive, so a reply without this key parses as false and the splash activity skips
         * straight to the next page.
         */
        private boolean ifAdOpen;  //广告是否开启

        public boolean isIfAdOpen() {
            return ifAdOpen;
        }

        public void setIfAdOpen(boolean ifAdOpen) {
            this.ifAdOpen = ifAdOpen;
        }
    }

    /**
     * Per-placement tuning values, grouped by the placement marks below; every field is filled by
     * Jackson through its setter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChannelManageInfo {
        // 横幅
        private boolean banIfClickRefresh;
        private boolean banIfDisCloseButt;
        /**
         * A missing key leaves this null rather than empty, so anything that splits it must check
         * for null first.
         */
        private String banOriginPriority;  //渠道优先级，用 | 分隔
        /**
         * Primitive int fields such as this one read as 0 when the key is missing from the JSON.
         */
        private int banRefreshInterval;
        private int banButtInterval;
        // 插屏
        private String interOriginPriority;
        private int interNatiInterval;
        private int interCloseCountdown;
        private int interDelayCloseCountdown;
        private int interInterDisInterval;
        // 激励
        private String getFreeOriginPriority;
        /**
         * Stored exactly as sent; any conversion from hours is left to the reader.
         */
        private int getFreeEffectCountdown;  //小时
        private int getFreeInterCloseCountdown;
        private int getFreeDelayCloseCountdown;
        // 开屏
        private String splashOriginPriority;
        private int splashCloseCountdown;

        /**
         * A property with only a setter is still filled from JSON, under the name Jackson derives
         * from that setter.
         */
        public void setBanIfClickRefresh(boolean banIfClickRefresh) {
            this.banIfClickRefresh = banIfClickRefresh;
        }

        public void setBanIfDisCloseButt(boolean banIfDisCloseButt) {
            this.banIfDisCloseButt = banIfDisCloseButt;
        }

        public String getBanOriginPriority() {
            return banOriginPriority;
        }

        public void setBanOriginPriority(String banOriginPriority) {
            this.banOriginPriority = banOriginPriority;
        }

        public int getBanRefreshInterval() {
            return banRefreshInterval;
        }

        public void setBanRefreshInterval(int banRefreshInterval) {
            this.banRefreshInterval = banRefreshInterval;
        }

        public void setBanButtInterval(int banButtInterval) {
            this.banButtInterval = banButtInterval;
        }

        public String getInterOriginPriority() {
            return interOriginPriority;
        }

        public void setInterOriginPriority(String interOriginPriority) {
            this.interOriginPriority = interOriginPriority;
        }

        public int getInterNatiInterval() {
            return interNatiInterval;
        }

        public void setInterNatiInterval(int interNatiInterval) {
            this.interNatiInterval = interNatiInterval;
        }

        public int getInterCloseCountdown() {
            return interCloseCountdown;
        }

        public void setInterCloseCountdown(int interCloseCountdown) {
            this.interCloseCountdown = interCloseCountdown;
        }

        public int getInterDelayCloseCountdown() {
            return interDelayCloseCountdown;
        }

        public void setInterDelayCloseCountdown(int interDelayCloseCountdown) {
            this.interDelayCloseCountdown = interDelayCloseCountdown;
        }

        public int getInterInterDisInterval() {
            return interInterDisInterval;
        }

        public void setInterInterDisInterval(int interInterDisInterval) {
            this.interInterDisInterval = interInterDisInterval;
        }

        public String getGetFreeOriginPriority() {
            return getFreeOriginPriority;
        }

        public void setGetFreeOriginPriority(String getFreeOriginPriority) {
            this.getFreeOriginPriority = getFreeOriginPriority;
        }

        public int getGetFreeEffectCountdown() {
            return getFreeEffectCountdown;
        }

        public void setGetFreeEffectCountdown(int getFreeEffectCountdown) {
            this.getFreeEffectCountdown = getFreeEffectCountdown;
        }

        public void setGetFreeInterCloseCountdown(int getFreeInterCloseCountdown) {
            this.getFreeInterCloseCountdown = getFreeInterCloseCountdown;
        }

        public void setGetFreeDelayCloseCountdown(int getFreeDelayCloseCountdown) {
            this.getFreeDelayCloseCountdown = getFreeDelayCloseCountdown;
        }

        public String getSplashOriginPriority() {
            return splashOriginPriority;
        }

        public void setSplashOriginPriority(String splashOriginPriority) {
            this.splashOriginPriority = splashOriginPriority;
        }

        public void setSplashCloseCountdown(int splashCloseCountdown) {
            this.splashCloseCountdown = splashCloseCountdown;
        }
    }
}
