/* Stand-in for the Huawei Ads SDK (not served): the SDK entry point's interface. */
package com.huawei.openalliance.ad.inter;

public interface IHiAd {
    void initLog(boolean enable, int level);

    void enableUserInfo(boolean enable);
}
