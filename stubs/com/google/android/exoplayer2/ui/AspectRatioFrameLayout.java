/* Stand-in for ExoPlayer 2.10 (not served): frame that keeps the video's aspect ratio; playing is handed to MediaPlayer. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    public static final int RESIZE_MODE_FIT = 0;

    int resizeMode = RESIZE_MODE_FIT;
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Only FIT is handled in this stub; any other resize mode keeps the plain FrameLayout
        // size, unlike ExoPlayer, which also applies its fixed-width, fixed-height, fill and zoom
        // modes.
        if (resizeMode != RESIZE_MODE_FIT || aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // FIT: shrink one side so the whole video shows
        if (aspectRatio > (float) width / height) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
