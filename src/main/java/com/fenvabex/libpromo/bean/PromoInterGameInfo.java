/*
 * Jackson-mapped data for one promoted interstitial: the app it advertises, how its link opens,
 * whether the material is a picture or a video, video skip settings and a nested set of
 * orientation-specific materials. Unknown keys are ignored in both classes. Fields absent from the
 * JSON keep Java defaults: null strings, false flags and a zero delay.
 */
package com.fenvabex.libpromo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推广插屏数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoInterGameInfo {
    private String appId;
    private String appName;
    private String icon;
    private String appLink;
    // url / app / download
    private String linkType;
    // pic / vid
    private String materialType;
    /**
     * False when the key is missing, since the field is primitive.
     */
    private boolean ifAdOpen;
    /**
     * With the getter isIsVideoSkip and the setter setIsVideoSkip, Jackson maps both to the JSON
     * key isVideoSkip.
     */
    private boolean isVideoSkip;
    /**
     * Zero when absent; this class fixes no unit for it.
     */
    private int videoJumpDelay;
    /**
     * Null when the reply has no materials object, so readers must check it before picking a
     * landscape or portrait entry.
     */
    private MaterialsBean materials;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public boolean isIfAdOpen() {
        return ifAdOpen;
    }

    public void setIfAdOpen(boolean ifAdOpen) {
        this.ifAdOpen = ifAdOpen;
    }

    public boolean isIsVideoSkip() {
        return isVideoSkip;
    }

    public void setIsVideoSkip(boolean isVideoSkip) {
        this.isVideoSkip = isVideoSkip;
    }

    public int getVideoJumpDelay() {
        return videoJumpDelay;
    }

    public void setVideoJumpDelay(int videoJumpDelay) {
        this.videoJumpDelay = videoJumpDelay;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }

    public void setMaterials(MaterialsBean materials) {
        this.materials = materials;
    }

    /**
     * Material sources per orientation, picture and video for landscape and portrait, plus a
     * description and a name.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MaterialsBean {
        private String landscapeUrl;
        private String portraitUrl;
        private String landscapeVideo;
        private String portraitVideo;
        private String desc;
        // 素材 id，用于统计
        private String name;

        public String getLandscapeUrl() {
            return landscapeUrl;
        }

        public void setLandscapeUrl(String landscapeUrl) {
            this.landscapeUrl = landscapeUrl;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public String getLandscapeVideo() {
            return landscapeVideo;
        }

        public void setLandscapeVideo(String landscapeVideo) {
            this.landscapeVideo = landscapeVideo;
        }

        public String getPortraitVideo() {
            return portraitVideo;
        }

        public void setPortraitVideo(String portraitVideo) {
            this.portraitVideo = portraitVideo;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
