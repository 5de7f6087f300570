/*
 * Typed response envelope for the more-games page. DataBean carries the banner rotation interval,
 * the banner and table game lists, and an open flag. Jackson binds each field to its JSON key,
 * which differs from the Java field name.
 */
package com.fenvabex.libpromo.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvabex.network.bean.BaseResponseBean;

import java.util.List;

public class PromoMgmResBean extends BaseResponseBean<PromoMgmResBean.DataBean> {

    public static class DataBean {
        /**
         * Bound to the JSON key exactly as spelled in the annotation. Changing that value stops
         * the interval from being filled in.
         */
        @JsonProperty("bannerRolliInterval")
        private int bannerInterval;
        /**
         * Stays null, not empty, when the JSON omits the key, so callers reading either list must
         * handle null.
         */
        @JsonProperty("appBannerData")
        private List<PromoMgmGameInfo> bannerData;
        @JsonProperty("appTableData")
        private List<PromoMgmGameInfo> gameListData;
        /**
         * Stays false when the key is absent, since a primitive boolean defaults to false.
         */
        @JsonProperty("ifMoreGameOpen")
        private boolean mgmOpened;

        public boolean isMgmOpened() {
            return mgmOpened;
        }

        public void setMgmOpened(boolean mgmOpened) {
            this.mgmOpened = mgmOpened;
        }

        public int getBannerInterval() {
            return bannerInterval;
        }

        public void setBannerInterval(int bannerInterval) {
            this.bannerInterval = bannerInterval;
        }

        public List<PromoMgmGameInfo> getBannerData() {
            return bannerData;
        }

        public void setBannerData(List<PromoMgmGameInfo> bannerData) {
            this.bannerData = bannerData;
        }

        public List<PromoMgmGameInfo> getGameListData() {
            return gameListData;
        }

        public void setGameListData(List<PromoMgmGameInfo> gameListData) {
            this.gameListData = gameListData;
        }
    }
}
