/* Stand-in for the Huawei Ads SDK (not served): the container a native ad is registered to
 * (a plain RelativeLayout). A click on it, once an ad is registered, reaches OnNativeAdClickListener. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class PPSNativeView extends RelativeLayout {
    private OnNativeAdClickListener clickListener;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    public void register(INativeAd ad) {
        // The ad is ignored here; the SDK binds it for reporting.
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
