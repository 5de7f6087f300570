/* Stand-in for the Huawei Ads SDK (not served): the splash service's interface. */
package com.huawei.openalliance.ad.inter;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public interface IHiAdSplash {
    void setSloganDefTime(int millis);

    boolean isAvailable(AdSlotParam param);
}
