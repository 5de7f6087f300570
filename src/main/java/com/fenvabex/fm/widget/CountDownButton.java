/*
 * A TextView that is created only through its nested Builder, which copies the settings into the
 * private fields and then calls init to style the view and create two CountDownTimers. The
 * delay-show timer hides the view and starts the main countdown when it finishes. The main
 * countdown shows the view with the start drawable and writes the remaining whole seconds through
 * the format on each tick. On finish it restores the finish text, drawable and clickability, then
 * tells the listener. Two flags record which timer is running, so a repeated start is refused, and
 * both timers are cancelled when the view leaves its window.
 */
package com.fenvabex.fm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvabex.utils.LogUtils;

import java.util.Locale;

public class CountDownButton extends TextView {
    private static final long DEFAULT_COUNT = 5 * 1000;
    private static final long DEFAULT_INTERVAL = 1000;
    private static final String DEFAULT_COUNT_FORMAT = "%d";
    /**
     * Divisor that turns milliseconds into whole seconds for display and logging. Integer division
     * drops the fraction, so 4999 ms shows as 4.
     */
    private static final long BASIC_UNIT = 1000;

    private String mCountDownFormat;
    private String mCdFinishText;

    private long mCount;
    private long mInterval;
    private long mDelayShowCount;

    private Drawable mCdStartDrawable;
    private Drawable mCdFinishDrawable;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mDelayShowCountDownTimer;
    private CountDownListener mCountDownListener;
    /**
     * Passed to setClickable when the countdown starts. Clickability returns to true only when the
     * countdown finishes.
     */
    private boolean mClickableInCountdown;
    /**
     * Each flag is set just before its timer starts and cleared on finish or cancel. The start
     * methods check them to refuse a second start.
     */
    private boolean isCountDownNow;
    private boolean isDelayShowCountDownNow;

    /**
     * init overwrites both defaults from the configured counts.
     */
    private boolean mEnableCountDown = true;
    private boolean mEnableDelayShow = false;

    /**
     * Private so instances come only from the Builder, which sets every field before calling init.
     * The Builder also overwrites the default format set here.
     */
    private CountDownButton(Context context) {
        super(context);
        mCountDownFormat = DEFAULT_COUNT_FORMAT;
    }

    /**
     * Must run after all fields are set, because both timers take mCount, mInterval and
     * mDelayShowCount when they are constructed.
     */
    private void init() {
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The view starts with the finish background, so it looks the same before and after a
        // countdown.
        setBackground(mCdFinishDrawable);
        // For example, count 5000 with interval 1000 enables the countdown, but count 500 with
        // interval 1000 makes startCountDown refuse to run.
        mEnableCountDown = mCount >= mInterval;
        // A delay of 1000 ms or less disables the delay-show path, so startDelayShow logs an error
        // and returns.
        mEnableDelayShow = mDelayShowCount > 1000L;

        mCountDownTimer = new CountDownTimer(mCount, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With the format "%d", 3400 ms remaining shows as "3".
                CountDownButton.this.setText(String.format(Locale.CHINA, mCountDownFormat, millisUntilFinished / BASIC_UNIT));
            }

            @Override
            public void onFinish() {
                isCountDownNow = false;
                setClickable(true);
                setText(mCdFinishText);
                setBackground(mCdFinishDrawable);

                if (mCountDownListener != null) {
                    mCountDownListener.onFinish();
                }
            }
        };

        // Ticks once a second only to log the remaining delay. Its finish starts the visible
        // countdown, which chains the two timers.
        mDelayShowCountDownTimer = new CountDownTimer(mDelayShowCount, DEFAULT_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.I(String.format(Locale.CHINA, "close button will show after %ds.", millisUntilFinished / BASIC_UNIT));
            }

            @Override
            public void onFinish() {
                isDelayShowCountDownNow = false;
                startCountDown();
            }
        };
    }

    /**
     * Hides a visible view during the delay. The view reappears when the delay timer's finish
     * calls startCountDown.
     */
    public void startDelayShow() {
        if (isDelayShowCountDownNow) {
            LogUtils.W("start delay show countdown failed. countdownTimer is running.");
            return;
        }

        if(!mEnableDelayShow) {
            LogUtils.E("start delay show countdown failed. please make sured delayShowCount > 1000L. ");
            return;
        }

        if (mDelayShowCountDownTimer == null) {
            LogUtils.E("start delay show countdown failed. countdownTimer is null. ");
            return;
        }
        // Only a VISIBLE view becomes INVISIBLE. A GONE view stays GONE until the countdown shows
        // it.
        if(getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
        isDelayShowCountDownNow = true;
        mDelayShowCountDownTimer.start();
    }

    /**
     * Can be called directly or from the delay timer. Each guard logs and returns without changing
     * the view.
     */
    public void startCountDown() {
        if (isCountDownNow) {
            LogUtils.W("start countdown failed. countdownTimer is running.");
            return;
        }

        if(!mEnableCountDown) {
            LogUtils.E("start countdown failed. please make sure count > interval. ");
            return;
        }

        if (mCountDownTimer == null) {
            LogUtils.E("start countdown failed. countdownTimer is null. ");
            return;
        }

        isCountDownNow = true;
        // The text is cleared so nothing shows until the first tick writes the seconds.
        setText("");
        setBackground(mCdStartDrawable);
        setClickable(mClickableInCountdown);
        // Makes the view visible again after startDelayShow hid it.
        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        mCountDownTimer.start();

        if(mCountDownListener !=null) {
            mCountDownListener.onStart();
        }
    }

    /**
     * Cancelling does not run onFinish, so the text, background and clickability stay as they were
     * during the countdown and the listener is not told.
     */
    public void stopCountdown() {
        if(mCountDownTimer!=null && isCountDownNow) {
            mCountDownTimer.cancel();
            isCountDownNow = false;
        }
    }

    private void stopDelayShow() {
        if(mDelayShowCountDownTimer!=null && isDelayShowCountDownNow) {
            mDelayShowCountDownTimer.cancel();
            isDelayShowCountDownNow = false;
        }
    }

    public boolean isCountDownNow() {
        return isCountDownNow;
    }

    public boolean isDelayShowCountDownNow() {
        return isDelayShowCountDownNow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopCountdown();
        stopDelayShow();
    }

    /**
     * Fields start from defaults: interval 1000 ms, format "%d", and count and delay of 0. Set the
     * context before calling build.
     */
    public static class Builder {
        private Context mContext;
        private long mCount;
        private long mDelayShowCount;
        private long mInterval = DEFAULT_INTERVAL;
        private String mCountDownFormat = DEFAULT_COUNT_FORMAT;
        private boolean mClickableInCountdown = false;
        private String mCdFinishText = null;
        private Drawable mCdStartDrawable = null;
        private Drawable mCdFinishDrawable = null;
        private CountDownListener mCountDownListener;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setCount(long count) {
            mCount = count;
            return this;
        }

        public Builder setInterval(long interval) {
            mInterval = interval;
            return this;
        }

        public Builder setCountDownFormat(String countDownFormat) {
            mCountDownFormat = countDownFormat;
            return this;
        }

        public Builder setClickableInCountdown(boolean clickableInCountdown) {
            mClickableInCountdown = clickableInCountdown;
            return this;
        }

        public Builder setCdFinishText(String cdFinishText) {
            mCdFinishText = cdFinishText;
            return this;
        }

        public Builder setCdStartDrawable(Drawable cdStartDrawable) {
            mCdStartDrawable = cdStartDrawable;
            return this;
        }

        public Builder setCdFinishDrawable(Drawable cdFinishDrawable) {
            mCdFinishDrawable = cdFinishDrawable;
            return this;
        }

        public Builder setCountDownListener(CountDownListener countDownListener) {
            mCountDownListener = countDownListener;
            return this;
        }

        public Builder setDelayShowCount(long delayShowCount) {
            mDelayShowCount = delayShowCount;
            return this;
        }

        /**
         * Copies each setting into a new button and only then calls init, which builds the timers
         * from these values.
         */
        public CountDownButton build() {
            CountDownButton btn = new CountDownButton(mContext);
            btn.mCount = mCount;
            btn.mDelayShowCount = mDelayShowCount;
            btn.mInterval = mInterval;
            btn.mCountDownFormat = mCountDownFormat;
            btn.mClickableInCountdown = mClickableInCountdown;
            btn.mCdFinishText = mCdFinishText;
            btn.mCdStartDrawable = mCdStartDrawable;
            btn.mCdFinishDrawable = mCdFinishDrawable;
            btn.mCountDownListener = mCountDownListener;
            btn.init();
            return btn;
        }
    }

    public interface CountDownListener {
        void onStart();

        void onFinish();
    }
}
