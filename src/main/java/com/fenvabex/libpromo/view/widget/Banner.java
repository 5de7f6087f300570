/*
 * Shows a looping carousel of promo banners: a RecyclerView whose adapter reports
 * Integer.MAX_VALUE items and maps each position back to the data by modulo, so paging appears
 * endless. updateData copies the list, rebuilds the dot indicator and jumps near the middle of the
 * range, at a position that is a multiple of the data size, and that jump starts auto play. Auto
 * play is a Handler loop that smooth-scrolls one item forward each interval and reposts itself.
 * Touch, window focus and attach/detach hooks pause and resume it through bannerState. When
 * scrolling settles, the scroll listener finds the centred item, moves the dot and reports the
 * real index to the show listener.
 */
package com.fenvabex.libpromo.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoMgmGameInfo;
import com.fenvabex.libpromo.view.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final String TAG = "fenvabexPromoMgmBanner";
    private int orientation;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int AUTO_SCROLL = 0;
    public static final int MANUAL_SCROLL = 1;
    private static final int STILL = 0;
    private static final int RUNNING = 1;
    // 内存中的状态，标记是否可以滚动
    private int bannerState = INITIAL; // 内部逻辑使用
    /**
     * bannerState starts at INITIAL, and the touch, focus and attach hooks act only on STILL or
     * RUNNING, so none of them start playback until startPlay or stop has run once;
     * gotoStartPosition calls startPlay after data arrives.
     */
    private static final int INITIAL = -1; // banner初始状态，不可滚动
    private RecyclerView mRecyclerView;
    private List<PromoMgmGameInfo> mBannerData = new ArrayList<>();
    private static final int WHAT_AUTO_PLAY = 1000;
    /**
     * Interval in milliseconds; the play_duration attribute can override it without the range
     * check that setAutoPlayDuration applies.
     */
    private long autoPlayDuration = 5000;  // 自动滚动时间间隔
    /**
     * Adapter position in the virtual range, not an index into mBannerData; the real index is this
     * value modulo the data size.
     */
    private int mCurrentPosition;
    /**
     * Last position chosen by gotoStartPosition, kept so onSizeChanged can repeat the jump once a
     * real offset is known.
     */
    private int mStartPos;
    /**
     * Pixel offset passed to scrollToPositionWithOffset; it stays 0 until the first onSizeChanged.
     */
    private int mOffset;
    private int scrollMode; // 滚动模式
    private OnBannerItemClickListener mBannerItemClickListener;
    private OnBannerItemShowListener mBannerItemShowListener;
    //----------------------indicator------------
    private boolean enableIndicator; // 指示器的显示开关（可选）
    private int indicatorSize; // 指示器小圆点大小
    private LinearLayout mIndicatorContainer;
    private LinearLayout.LayoutParams mIndicatorParam; // indicator小圆点的宽高和间距的统一模板
    /**
     * Index of the highlighted dot; -1 tells changeIndicatorStatus to repaint every dot.
     */
    private int mBeforeItemPosition = -1;

    public Banner(Context context) {
        super(context);
        initBanner();
        initIndicator();
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initBanner and initIndicator so the layout manager gets the
        // XML orientation and the indicator flag and size are known; the one-argument constructor
        // skips this and keeps the field defaults (horizontal, auto scroll, no indicator).
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Banner);
        setCustomAttrs(a);
        a.recycle();
        initBanner();
        initIndicator();
    }

    private void setCustomAttrs(TypedArray a) {
        orientation = a.getInt(R.styleable.Banner_orientation, HORIZONTAL); // 获取滚动方向属性
        scrollMode = a.getInt(R.styleable.Banner_play_mode, AUTO_SCROLL); // 获取滚动模式
        autoPlayDuration = a.getInt(R.styleable.Banner_play_duration, (int) autoPlayDuration);// 获取滚动间隔（ms）
        enableIndicator = a.getBoolean(R.styleable.Banner_indicator_show, false); //  获取指示器是否显示，默认为false
        indicatorSize = a.getDimensionPixelOffset(R.styleable.Banner_indicator_size, 0); //  获取指示器大小，默认为0
    }

    /**
     * 修改轮播图滚动方向，横向还是竖向
     *
     * @param orientation 设置轮播图滚动方向
     */
    public void setOrientation(int orientation) {
        // The cast relies on the LinearLayoutManager subclass installed in initBanner.
        this.orientation = orientation;
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(orientation);
    }

    /**
     * 修改轮播图的滚动模式
     *
     * @param scrollMode 滚动模式
     */
    public void setScrollMode(int scrollMode) {
        // stop only acts while scrollMode is AUTO_SCROLL, so it must run before the field changes
        // or pending auto-play messages would survive; switching back to AUTO_SCROLL does not
        // start playback by itself.
        if (scrollMode == MANUAL_SCROLL) stop(); // 切换为手动前停止自动播放
        this.scrollMode = scrollMode;
    }

    /**
     * 设置轮播图自动滚动时间
     *
     * @param autoPlayDuration 手动设置自动滚动事件
     */
    public void setAutoPlayDuration(long autoPlayDuration) {
        // Accepts 1000 to 300000 ms inclusive; anything else is logged and ignored, keeping the
        // previous interval.
        if (autoPlayDuration < 1000 || autoPlayDuration > 5 * 60 * 1000) {
            Log.w(TAG, "set interval out of range.... range is [1.5s-300s]． error interval: " + autoPlayDuration / 1000);
        } else {
            this.autoPlayDuration = autoPlayDuration;
        }
    }

    /**
     * 修改指示器是否显示的状态
     *
     * @param enableIndicator 是否显示indicator标识
     */
    public void setEnableIndicator(boolean enableIndicator) {
        // Only the flag changes here; when the container is missing, updateIndicator builds it on
        // the next updateData.
        this.enableIndicator = enableIndicator;
    }

    /**
     * 修改指示器的大小
     *
     * @param indicatorSize 设置indicator标识大小
     */
    public void setIndicatorSize(int indicatorSize) {
        // Read only when initIndicator builds the shared dot layout params; it must be nonzero by
        // then or initIndicator throws.
        this.indicatorSize = indicatorSize;
    }

    /**
     * 设置item浏览的监听
     *
     * @param bannerItemShowListener item浏览的监听
     */
    public void setBannerItemShowListener(OnBannerItemShowListener bannerItemShowListener) {
        this.mBannerItemShowListener = bannerItemShowListener;
    }

    /**
     * 设置item的点击事件监听
     *
     * @param bannerItemClickListener item点击事件监听
     */
    public void setBannerItemClickListener(OnBannerItemClickListener bannerItemClickListener) {
        this.mBannerItemClickListener = bannerItemClickListener;
    }

    /**
     * 设置轮播图的数据
     *
     * @param data 设置轮播图的数据
     */
    public void updateData(List<PromoMgmGameInfo> data) {
        // The adapter holds this same list object, so clearing and refilling it, instead of
        // reassigning the field, keeps the adapter in sync; a null argument throws from addAll.
        mBannerData.clear();
        mBannerData.addAll(data);

        mRecyclerView.getAdapter().notifyDataSetChanged();
        // Dots are rebuilt before gotoStartPosition because changeIndicatorStatus indexes children
        // by position modulo the child count.
        updateIndicator(); // 初始化指示器
        if (mBannerData.isEmpty()) {
            stop(); // 当集合无数据时，停止播放
            mCurrentPosition = 0;
        } else {
            // For 4 items the start is 1073741823 minus 1073741823 % 4 (which is 3), giving
            // 1073741820, a multiple of 4, so onShow reports real index 0.
            gotoStartPosition();
            onShow(mCurrentPosition);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // Clearing pending messages first means repeated calls never stack timers; the first
        // scroll comes one full interval after the call.
        if (scrollMode == AUTO_SCROLL) {
            bannerState = RUNNING;
            mPlayHandler.removeCallbacksAndMessages(null);
            mPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
        } else {
            Log.d(TAG, "Banner is manual mode. use startPlay will invalid.");
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // In manual mode this does nothing and bannerState keeps its value.
        if (scrollMode == AUTO_SCROLL) {
            bannerState = STILL;
            mPlayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clips both the RecyclerView and the indicator to a rounded rectangle with the same
        // qb_px_10 radius the item images use.
        float cornerSize = getContext().getResources().getDimension(R.dimen.qb_px_10);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerSize, cornerSize, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses on finger down and resumes on release, so the timer does not scroll while the
        // user drags; the state checks keep a banner that never started from starting here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (bannerState == RUNNING) stop(); // 当触摸屏幕时，停止自动播放
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (bannerState == STILL) startPlay(); // 当手势为up、cancel、滑动到外面，恢复自动播放
                break;
            default:
                break;
        }
        // The event is still passed on, so the RecyclerView receives drags and item clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int previousOffset = mOffset;
        // Banner宽，高
        int wid = w - getPaddingLeft() - getPaddingRight();
        int hei = h - getPaddingTop() - getPaddingBottom();
        // 计算出正中间位置偏移多少
        mOffset = wid / 2 - hei * 3 / 2;
        // mOffset above is half the content width minus 1.5 times the content height, which
        // centres an item three times as wide as the content is tall; e.g. 1080 by 300 gives 540 -
        // 450 = 90. A jump made before the first size pass used offset 0, so it is redone with the
        // real offset.
        if (previousOffset == 0 && mStartPos != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(mStartPos, mOffset);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A gained focus resumes only a paused banner (STILL), and a lost focus pauses only a
        // running one.
        if (hasWindowFocus) { // 当获得窗口焦点，开始播放Banner
            if (bannerState == STILL) startPlay();
        } else { // 当失去焦点，停止自动播放
            if (bannerState == RUNNING) stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts a banner that was paused, for example by the detach below.
        if (bannerState == STILL) startPlay();// 当被添加到窗口，开始播放Banner
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping removes the handler's pending messages, so no scroll is posted to a detached
        // view.
        if (bannerState == RUNNING) stop(); // 当被移除出窗口，停止自动播放
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        mRecyclerView = new RecyclerView(getContext());
        // Uses the orientation already read from attributes, and the adapter shares mBannerData by
        // reference.
        mRecyclerView.setLayoutManager(new BannerLinearLayoutManager(getContext(), orientation, false));
        mRecyclerView.setAdapter(new BannerAdapter(getContext(), mBannerData, mOnItemClickListener));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // The snap helper settles on one item per fling, so the scroll listener's midpoint lands
        // on the snapped item.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // Called from the constructor and again lazily from updateIndicator; the container is
        // added after the RecyclerView, so it draws on top of it.
        if (!enableIndicator) return;
        //-----------------init container------------------
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //距离底部 qb_px_5
        p.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.qb_px_5));
        p.gravity = Gravity.BOTTOM;
        mIndicatorContainer = new LinearLayout(getContext());
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setVerticalGravity(Gravity.CENTER);
        mIndicatorContainer.setHorizontalGravity(Gravity.CENTER);
        addView(mIndicatorContainer, p);
        //-----------------init indicator size param
        //小圆点左右间距
        int indicatorMarginSpace = getResources().getDimensionPixelOffset(R.dimen.qb_px_5);
        // An enabled indicator needs a size from the indicator_size attribute or setIndicatorSize
        // before the dots are built.
        if (indicatorSize == 0) {
            throw new IllegalArgumentException("Indicator size cannot be 0. You must set a size for indicator.");
        }
        mIndicatorParam = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        mIndicatorParam.setMargins(indicatorMarginSpace, 0, indicatorMarginSpace, 0); // 设置横坐标，纵向不用理会
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a settled scroll counts, so positions are read after the snap finishes.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            //获取布局管理器
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //获取第一项和最后一项的坐标
            int firstVisItemPos = layoutManager.findFirstVisibleItemPosition();
            // The centre is the midpoint of the visible range; with items 10 to 12 visible it is
            // 10 + (12 - 10) / 2 = 11.
            int lastVisItemPos = layoutManager.findLastVisibleItemPosition();
            //RecyclerView当前在正中央的位置
            mCurrentPosition = firstVisItemPos + (lastVisItemPos - firstVisItemPos) / 2;
            //更新指示器
            changeIndicatorStatus(mCurrentPosition);
            // 当滑到两端时，跳转到起点位置
            if (firstVisItemPos == 0 || lastVisItemPos == Integer.MAX_VALUE) {
                // Reaching position 0 jumps back to the aligned middle plus the real index, so the
                // same item stays on screen while scrolling room is restored.
                gotoStartPosition(getRealPosition(mCurrentPosition, mBannerData.size()));
            }
            // Runs after any jump, since gotoStartPosition keeps the real index unchanged.
            onShow(mCurrentPosition);
        }
    };

    private void scroll() {
        // The pre-increment moves mCurrentPosition ahead at once; the scroll listener later
        // overwrites it with the measured centre.
        mRecyclerView.smoothScrollToPosition(++mCurrentPosition);
    }

    /**
     * 滑到中间的item
     */
    private void gotoStartPosition() {
        gotoStartPosition(0);
    }

    private void gotoStartPosition(int position) {
        // Subtracting the remainder aligns the base to a multiple of the size, so the result
        // modulo the size equals position for any position below the size; callers must have
        // non-empty data, as size 0 would divide by zero.
        mStartPos = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % mBannerData.size() + position;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(mStartPos, mOffset);
        mCurrentPosition = mStartPos;
        changeIndicatorStatus(mCurrentPosition);
        // Each jump restarts the auto-play timer from a full interval.
        startPlay();
    }

    /**
     * 根据数量创建指示器indicator的标识
     */
    private void updateIndicator() {
        if (!enableIndicator) return;
        if (mIndicatorContainer == null) initIndicator(); // 构造后才开启的指示器
        // New dots have no background and the old index may be gone, so the next status change
        // repaints them all.
        mBeforeItemPosition = -1;
        // The difference is recomputed after every single add or remove until the dot count equals
        // the data size; 5 dots for 3 items removes the last dot twice.
        for (int i = mIndicatorContainer.getChildCount() - mBannerData.size(); i != 0;
             i = mIndicatorContainer.getChildCount() - mBannerData.size()) {
            if (i > 0) {
                mIndicatorContainer.removeViewAt(mIndicatorContainer.getChildCount() - 1);
            } else {
                View view = new View(getContext());
                mIndicatorContainer.addView(view, mIndicatorParam);
            }
        }
    }

    /**
     * 改变indicator的显示状态
     *
     * @param currentPosition 当前位置
     */
    private void changeIndicatorStatus(int currentPosition) {
        // The dot count is used as the modulo range; after updateIndicator it equals the data
        // size.
        if (!enableIndicator) return; // 不显示指示器时直接返回
        // 获取当前item在真实数据集中的位置
        int realPosition = getRealPosition(currentPosition, mIndicatorContainer.getChildCount());
        // 首次时重置所有指示器，否则只重置之前选中的指示器
        if (mBeforeItemPosition == -1) {
            for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
                // 取消之前选中位置的样式
                mIndicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.promo_round_gray);
            }
        } else {
            // 取消之前选中位置的样式
            mIndicatorContainer.getChildAt(mBeforeItemPosition).setBackgroundResource(R.drawable.promo_round_gray);
        }
        // 设置当前位置样式
        mIndicatorContainer.getChildAt(realPosition).setBackgroundResource(R.drawable.promo_round_white);
        //纪录当前位置坐标
        mBeforeItemPosition = realPosition;
    }

    private int getRealPosition(int position, int range) {
        // Callers pass positions that are never negative, so plain % gives the real index.
        return position % range;
    }

    private BannerAdapter.OnItemClickListener mOnItemClickListener = new BannerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The adapter already passes the real index, so the outer listener receives 0 to size
            // - 1.
            Banner.this.onClick(position);
        }
    };

    private void onClick(int position) {
        if (mBannerItemClickListener != null) mBannerItemClickListener.onClick(position);
    }

    private void onShow(int position) {
        if (mBannerItemShowListener != null) {
            // Converts the virtual position to an index into the data before notifying.
            int realPosition = getRealPosition(position, mBannerData.size());
            mBannerItemShowListener.onShow(realPosition);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler mPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_AUTO_PLAY) {
                Log.d(TAG, "scrolled.");
                scroll();
                // Reposting each time keeps the loop running until stop or startPlay clears the
                // messages.
                mPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
            }
        }
    };

    public interface OnBannerItemShowListener {
        void onShow(int position);
    }

    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    static class BannerLinearLayoutManager extends LinearLayoutManager {

        BannerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Routes every smooth scroll, including the auto-play step, through the centring
            // scroller below.
            CenterSmoothScroll smoothScroll = new CenterSmoothScroll(recyclerView.getContext());
            smoothScroll.setTargetPosition(position);
            startSmoothScroll(smoothScroll);
        }

        static class CenterSmoothScroll extends LinearSmoothScroller {

            CenterSmoothScroll(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the distance from the view's centre to the box's centre; box 0 to 1080
                // and view 1200 to 2100 give 540 - 1650 = -1110.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At this rate one inch of travel takes about 100 ms, whatever the screen density.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }

    static class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
        private boolean orientationLand;
        private List<PromoMgmGameInfo> mBannerData;
        private OnItemClickListener mItemClickListener;

        interface OnItemClickListener {
            void onItemClick(int position);
        }

        BannerAdapter(Context context) {
            this(context, null);
        }

        BannerAdapter(Context context, List<PromoMgmGameInfo> bannerData) {
            this(context, bannerData, null);
        }

        BannerAdapter(Context context, List<PromoMgmGameInfo> bannerData, OnItemClickListener itemClickListener) {
            // Screen orientation is read once here and picks the landscape or portrait item layout
            // for every holder.
            orientationLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The list is stored, not copied, so the Banner's clear-and-refill updates are seen
            // here.
            mBannerData = bannerData;
            mItemClickListener = itemClickListener;
        }

        public void setmBannerData(List<PromoMgmGameInfo> bannerData) {
            this.mBannerData = bannerData;
        }

        public void setmItemClickListener(OnItemClickListener mItemClickListener) {
            this.mItemClickListener = mItemClickListener;
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(orientationLand? R.layout.item_banner_land : R.layout.item_banner_port, parent, false);
            return new BannerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            // realPosition is captured by the click listener below, so clicks report the data
            // index rather than the virtual one.
            int realPosition = getRealPosition(position);
            holder.updateView(mBannerData.get(realPosition));
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(realPosition);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A huge count makes the list look endless; an empty list reports 0, so nothing is
            // bound and no modulo by zero runs.
            return mBannerData.isEmpty() ? 0 : (Integer.MAX_VALUE);
        }

        /**
         * 从无限大的position映射到有限的的真实position
         *
         * @param position item位置
         * @return 真实位置
         */
        private int getRealPosition(int position) {
            return position % mBannerData.size();
        }

        private static class BannerViewHolder extends RecyclerView.ViewHolder {
            TextView bannerTitle; // 显示item的标题
            ImageView bannerImage;
            private float cornerSize;

            BannerViewHolder(View view) {
                super(view);
                // The same radius as the Banner's clip, so image corners match the clipped
                // outline.
                cornerSize = view.getContext().getResources().getDimension(R.dimen.qb_px_10);
                bannerImage = view.findViewById(R.id.im_banner_bg);
                Log.d("BannerViewHolder","bannerImage.getWidth():" + bannerImage.getWidth());
            }

            void updateView(PromoMgmGameInfo item) {
                // fit() makes Picasso wait until the ImageView is measured, then scales to its
                // size before rounding the corners.
                Picasso.get().load(item.getBanPic())
                        .fit()
                        .transform(new RoundBitmapTransform(cornerSize))
                        .into(bannerImage);
            }
        }
    }
}
