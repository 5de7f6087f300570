/* Stand-in for the Huawei Ads SDK (not served): banner size in px; the SDK's obfuscated field
 * names Code (width) and V (height) are what the project reads. */
package com.huawei.openalliance.ad.inter.data;

public final class BannerSize {
    public static final BannerSize BANNER = new BannerSize(1080, 170);

    public final int Code;
    public final int V;

    private BannerSize(int width, int height) {
        Code = width;
        V = height;
    }
}
