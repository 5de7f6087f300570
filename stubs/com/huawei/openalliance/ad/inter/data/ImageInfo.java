/* Stand-in for the Huawei Ads SDK (not served): an ad image. */
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;
    private final int width;

    public ImageInfo(String url, int width) {
        this.url = url;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
