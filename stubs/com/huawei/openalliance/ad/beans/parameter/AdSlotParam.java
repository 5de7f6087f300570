/* Stand-in for the Huawei Ads SDK (not served): splash slot parameters. The stand-in serves every
 * slot alike, so the values are only kept for the log. */
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private final String desc;

    private AdSlotParam(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    public static class Builder {
        private List<String> adIds;
        private int deviceType;
        private int orientation;
        private boolean test;

        public Builder setAdIds(List<String> adIds) {
            this.adIds = adIds;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setTest(boolean test) {
            this.test = test;
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam("ids=" + adIds + " device=" + deviceType + " orientation=" + orientation + " test=" + test);
        }
    }
}
