/*
 * A FrameLayout button that cycles through the icons of a list of game entries and pulses a badge
 * view while any entry is flagged new. Two separate state machines, one for the icon loop and one
 * for the badge animation, each hold one of the four status constants and are moved by
 * changeIconLoopStatus and changeAnimStatus, which post or remove self-repeating messages on one
 * shared Handler. Callers set the list and then call notifyDataChange, which resets both machines
 * and starts or pauses them depending on whether the view is shown. Visibility and window-focus
 * changes pause and resume running loops, and detaching drops all messages and resets both states.
 */
package com.fenvabex.libpromo.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.view.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * MGM的按钮
 */
public class MgmButton extends FrameLayout {

    private static final String TAG = "fenvabexPromoMgmButton";

    /**
     * Status values shared by both state machines; STATUS_RUNNING and STATUS_PAUSE also serve as
     * the Handler message codes of the icon loop and the badge loop.
     */
    private static final int STATUS_UNKNOW = 0; // 未知状态
    private static final int STATUS_RUNNING = 1; // 正在执行
    private static final int STATUS_PAUSE = 2; // 暂停
    private static final int STATUS_CANCEL = 3; // 取消

    /**
     * 当前循环显示的官网图标的下标
     */
    private int mCurrentPosition;
    /**
     * 当前官网图标循环显示的状态
     */
    private int currentIconLoopStatus = STATUS_UNKNOW;

    /**
     * 当前new标签的动画状态
     */
    private int currentAnimStatus = STATUS_UNKNOW;

    /**
     * 官网icon更换间隔毫秒数
     */
    private long iconRefreshInterval = 5000L;
    /**
     * new 标签动画执行间隔时间
     */
    private long newTagAnimInterval = 1500L;
    /**
     * 当前是否已有new标签
     */
    private boolean showNewTag;
    /**
     * new标签动画状态
     */
    private static final int CURRENT_IN = 1;
    private static final int CURRENT_OUT = 2;

    /**
     * MGM做推官网游戏滚动显示图标
     */
    private ImageView mMgmButtonIcon;
    /**
     * MGM标签提示
     */
    private View mMgmButtonNewTag;

    /**
     * MGM官网游戏推广信息
     */
    private List<PromoMgmGameInfo> mMgmGameInfo;

    /**
     * Each handled message re-posts itself with the same code, so a loop keeps going until
     * removeMessages clears it; both loops share this handler and are told apart only by msg.what.
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STATUS_RUNNING) {
                Log.d(TAG, "refresh icon .");
                fillIcon();
                mHandler.sendEmptyMessageDelayed(STATUS_RUNNING, iconRefreshInterval);
            }
            // Despite its name, code STATUS_PAUSE drives the badge toggle, not a pause.
            if (msg.what == STATUS_PAUSE) {
                Log.d(TAG, "execute tag anim");
                animateTag();
                mHandler.sendEmptyMessageDelayed(STATUS_PAUSE, newTagAnimInterval);
            }
        }
    };

    public MgmButton(Context context) {
        this(context, null);
    }

    /**
     * The button starts GONE and notifyDataChange never sets it VISIBLE, so some caller must show
     * it.
     */
    public MgmButton(Context context, List<PromoMgmGameInfo> mgmGameInfo) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        bindNewTagView();
        setClickable(true);
        setVisibility(GONE);
        setMgmGameInfo(mgmGameInfo);
    }

    /**
     * Only stores the list reference; nothing restarts until notifyDataChange is called.
     */
    public void setMgmGameInfo(List<PromoMgmGameInfo> mgmGameInfo) {
        this.mMgmGameInfo = mgmGameInfo;

    }

    /**
     * 绑定new标签
     */
    private void bindNewTagView() {
        // Inflating with this as root attaches the layout to the button itself, so both child
        // views are looked up inside it.
        View view = inflate(getContext(), R.layout.promo_mgm_button_point, this);
        mMgmButtonNewTag = view.findViewById(R.id.im_new);
        mMgmButtonIcon = view.findViewById(R.id.im_icon);
        // CURRENT_OUT marks the badge as shrunk, so the first animateTag call grows it in.
        mMgmButtonNewTag.setTag(CURRENT_OUT);
    }

    /**
     * 当数据发生变化时调用这里处理逻辑
     */
    public void notifyDataChange() {
        // 检测new标签状态并开启动画
        showNewTag = false;
        // showNewTag ends true if at least one entry reports isNew.
        for (PromoMgmGameInfo info : mMgmGameInfo) {
            if (info.isNew()) {
                showNewTag = true;
                break;
            }
        }
        // 图标不存在时，按钮隐藏
        setVisibility(mMgmGameInfo.isEmpty() ? GONE : getVisibility());

        // Passing STATUS_UNKNOW first forces a reset even when the target equals the current
        // state, e.g. RUNNING goes to UNKNOW (messages removed, badge hidden) and then RUNNING
        // again (one fresh message), so repeated calls never stack duplicate loops. The icon loop
        // below follows the same pattern. isShown picks PAUSE when the view or an ancestor is
        // hidden, so the visibility and focus callbacks can resume it later.
        if (showNewTag)
            changeAnimStatus(STATUS_UNKNOW, isShown() ? STATUS_RUNNING : STATUS_PAUSE);
        else
            changeAnimStatus(STATUS_UNKNOW, STATUS_CANCEL);

        // 启动循环刷新icon
        if (!mMgmGameInfo.isEmpty())
            changeIconLoopStatus(STATUS_UNKNOW, isShown() ? STATUS_RUNNING : STATUS_PAUSE);
        else
            changeIconLoopStatus(STATUS_UNKNOW, STATUS_CANCEL);

    }

    /**
     * 更改当前信息动画状态
     */
    private void changeAnimStatus(int... animStatuses) {
        // Applies each requested status in order, skipping any that equals the current one, so
        // requesting RUNNING while already RUNNING posts no second message.
        for (int animStatus : animStatuses) {
            if (currentAnimStatus == animStatus) {
                continue;
            }

            // UNKNOW and CANCEL stop the toggle and hide the badge; PAUSE only stops the toggle
            // and leaves the badge as it is; RUNNING posts an immediate toggle and shows the
            // badge.
            switch (animStatus) {
                case STATUS_UNKNOW:
                case STATUS_CANCEL:
                    mHandler.removeMessages(STATUS_PAUSE);
                    if (mMgmButtonNewTag.getVisibility() == VISIBLE)
                        mMgmButtonNewTag.setVisibility(GONE);
                    break;
                case STATUS_PAUSE:
                    mHandler.removeMessages(STATUS_PAUSE);
                    break;
                case STATUS_RUNNING:
                    mHandler.sendEmptyMessage(STATUS_PAUSE);
                    if (mMgmButtonNewTag.getVisibility() != VISIBLE)
                        mMgmButtonNewTag.setVisibility(VISIBLE);
                    break;
            }
            currentAnimStatus = animStatus;
        }
    }

    /**
     * 更改官网icon更换状态
     */
    private void changeIconLoopStatus(int... loopStatuses) {
        // Same skip-if-equal pattern as changeAnimStatus, applied to the icon loop.
        for (int loopStatus : loopStatuses) {
            if (currentIconLoopStatus == loopStatus) {
                continue;
            }
            switch (loopStatus) {
                case STATUS_UNKNOW:
                    // UNKNOW restarts the cycle from the first entry and then falls through to the
                    // cancel logic.
                    mCurrentPosition = 0;
                    // 继续执行取消逻辑
                case STATUS_CANCEL:
                    mHandler.removeMessages(STATUS_RUNNING);
                    break;
                case STATUS_PAUSE:
                    mHandler.removeMessages(STATUS_RUNNING);
                    break;
                case STATUS_RUNNING:
                    // Sent without delay, so an icon is shown at once and then replaced every
                    // iconRefreshInterval.
                    mHandler.sendEmptyMessage(STATUS_RUNNING);
                    break;
            }
            currentIconLoopStatus = loopStatus;
        }
    }

    /**
     * 更换图标
     */
    private void fillIcon() {
        // Wraps the index: with 3 entries, position becomes 3 after index 2 is shown and resets to
        // 0 on the next call.
        if (mCurrentPosition >= mMgmGameInfo.size()) {
            mCurrentPosition = 0;
        }
        String iconUrl = mMgmGameInfo.get(mCurrentPosition).getIcon();
        // An entry with an empty icon URL is skipped without loading, so the previous image stays
        // until the next tick tries the following entry.
        if (TextUtils.isEmpty(iconUrl)) {
            mCurrentPosition++;
            return;
        }
        // Picasso loads asynchronously, scales the image to fit the ImageView and rounds its
        // corners with a radius taken from a dimension resource.
        Picasso.get().load(iconUrl).
                fit().
                transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_3)))
                .into(mMgmButtonIcon);
        mCurrentPosition++;
    }

    private void animateTag() {
        // The tag alternates the badge: CURRENT_IN shrinks it horizontally and fades it out over
        // 500 ms, CURRENT_OUT restores it; with a 1500 ms interval each half-cycle rests about
        // 1000 ms.
        if (((int) mMgmButtonNewTag.getTag()) == CURRENT_IN) {
            mMgmButtonNewTag.animate()
                    .scaleX(0)
                    .alpha(0)
                    .setDuration(500)
                    .start();
            mMgmButtonNewTag.setTag(CURRENT_OUT);
        } else if (((int) mMgmButtonNewTag.getTag()) == CURRENT_OUT) {
            mMgmButtonNewTag.animate()
                    .scaleX(1)
                    .alpha(1)
                    .setDuration(500)
                    .start();
            mMgmButtonNewTag.setTag(CURRENT_IN);
        }
    }

    @Override
    public boolean performClick() {
        // A click cancels the badge (hidden, toggle stopped) but leaves the icon loop running;
        // only notifyDataChange can bring the badge back.
        changeAnimStatus(STATUS_CANCEL);
        return super.performClick();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged: " + "");
        // Only PAUSE becomes RUNNING and only RUNNING becomes PAUSE; UNKNOW and CANCEL are passed
        // back unchanged, which equals the current state, so they are skipped.
        if (visibility == VISIBLE) {
            changeAnimStatus(currentAnimStatus == STATUS_PAUSE ? STATUS_RUNNING : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_PAUSE ? STATUS_RUNNING : currentIconLoopStatus);
        } else {
            changeAnimStatus(currentAnimStatus == STATUS_RUNNING ? STATUS_PAUSE : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_RUNNING ? STATUS_PAUSE : currentIconLoopStatus);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Same pause and resume mapping as onVisibilityChanged, driven by window focus.
        if (hasWindowFocus) {
            changeAnimStatus(currentAnimStatus == STATUS_PAUSE ? STATUS_RUNNING : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_PAUSE ? STATUS_RUNNING : currentIconLoopStatus);
        } else {
            changeAnimStatus(currentAnimStatus == STATUS_RUNNING ? STATUS_PAUSE : currentAnimStatus);
            changeIconLoopStatus(currentIconLoopStatus == STATUS_RUNNING ? STATUS_PAUSE : currentIconLoopStatus);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        // Removes both loops' messages; with both states set to UNKNOW, later visibility or focus
        // changes resume nothing until notifyDataChange runs again.
        mHandler.removeCallbacksAndMessages(null);
        currentIconLoopStatus = STATUS_UNKNOW;
        currentAnimStatus = STATUS_UNKNOW;
    }
}
