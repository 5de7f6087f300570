/* Stand-in for the Huawei Ads SDK (not served): a loaded native ad. */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    List<ImageInfo> getImageInfos();

    boolean isValid();

    boolean isExpired();

    String getAdSign();

    String getLabel();

    void setAutoDownloadApp(boolean auto);
}
