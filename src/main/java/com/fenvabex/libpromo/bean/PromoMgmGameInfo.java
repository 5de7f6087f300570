/*
 * Jackson-mapped entry of the more-games list: app identity, text, icon and banner picture, link
 * and link type, install status and a new flag. Unknown keys are ignored, and missing ones leave
 * nulls, zero and false.
 */
package com.fenvabex.libpromo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 更多游戏条目数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoMgmGameInfo {
    private String appId;
    private String appName;
    private String desc;
    private String icon;
    private String banPic;
    private String link;
    private String linkType;
    // 1 = 已安装
    private int appStatus;
    private boolean isNew;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanPic() {
        return banPic;
    }

    public void setBanPic(String banPic) {
        this.banPic = banPic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Compare against 1 for installed; no other value is given a meaning here.
     */
    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    /**
     * Without this annotation Jackson would name the getter's property new, from isNew(), while
     * setIsNew maps to isNew; the annotation makes both use the key isNew.
     */
    @JsonProperty("isNew")
    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
