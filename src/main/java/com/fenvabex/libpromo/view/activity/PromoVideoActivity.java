/*
 * Plays a full-screen promotional video for another app and, once playback ends, fails or is
 * skipped, swaps it for a static landing layout with the app's icon, title, description, a
 * wobbling download button and a close button. The static showVideoAd launcher packs the ad data
 * into Intent extras, keyed by the shared KEY_ constants, and stores the caller's listener in a
 * static field. onCreate reads those extras back, picks a landscape or portrait layout and builds
 * the player. While the video plays, a once-per-second handler task updates the remaining seconds
 * and decides when the skip button may appear. Player state callbacks and button clicks move the
 * screen to the landing layout, and onDestroy tears down the timer, image loads and player.
 */
package com.fenvabex.libpromo.view.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.bean.PromoInterGameInfo;
import com.fenvabex.libpromo.track.PromoAdTrackManager;
import com.fenvabex.libpromo.utils.PromoUtils;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.utils.AppInfoUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 视频广告展示页面 landing page
 */
public class PromoVideoActivity extends FragmentActivity {

  /**
   * Log tag shared by every log call in this activity.
   */
  private static final String TAG = PromoVideoActivity.class.getSimpleName();

  /**
   * Intent extra keys. Each is written by showVideoAd and read back under the same name in
   * onCreate, so the two sides must change together.
   */
  private static final String KEY_ORIENTATION = "orientation";
  private static final String KEY_AD_APP_ID = "ad_app_id";
  private static final String KEY_AD_APP_NAME = "ad_app_name";
  private static final String KEY_AD_APP_DESC = "ad_app_desc";
  private static final String KEY_AD_APP_ICON_URL = "ad_app_icon_url";
  private static final String KEY_AD_VIDEO_URL = "ad_video_url";
  private static final String KEY_AD_IMAGE_URL = "ad_image_url";
  private static final String KEY_AD_LINK_TYPE = "ad_link_type";
  private static final String KEY_AD_LINK = "ad_link";
  private static final String KEY_SHOW_SKIP_BUTTON = "ad_show_skip";
  private static final String KEY_SHOW_SKIP_BUTTON_DELAY = "ad_show_skip_delay";
  private static final String KEY_AD_VIDEO_ID = "ad_video_id";
  private static final String KEY_CLOSE_AFTER_CLICKING = "close_after_clicking";

  /**
   * Rotation animation for the center download button. It is built in initAdDetailView, started by
   * showLandingLayout and cancelled by hideLandingLayout.
   */
  private ObjectAnimator animator;
  //音量
  private float currentVolume = 1;

  //View
  private TextView mTVSkip;
  private TextView mTVClose;
  private TextView mTVCountdown;
  private ImageView mIMMute;
  private ViewGroup mCLBottomSummary;
  private ViewGroup mCLCenterSummary;
  private ImageView mIMLandingBg;
  private ProgressBar progressBar;
  /**
   * Image views whose Picasso loads have been enqueued. The load callbacks remove them, and
   * cancelPicassoTasks cancels whatever remains when the activity is destroyed.
   */
  private List<ImageView> picassoPool = new ArrayList<>();
  private SimpleCache mSimpleCache;
  private SimpleExoPlayer mPlayer;

  //广告信息
  private int orientation;
  private String adAppId;
  private String adAppName;
  private String adAppDesc;
  private String adAppIconUrl;
  private String adVideoId;
  private String adVideoUrl;
  private String adAppImageUrl;
  private String adLinkType;
  private String adLink;
  private boolean showSkipButton;
  private int skipButtonDelay;
  private boolean closeAfterClicking;

  //倒计时
  private Handler mHandler = new Handler();
  /**
   * Number of consecutive countdown ticks, one per second, seen while the player was buffering.
   * Any tick that is not buffering resets it to 0.
   */
  private int loadingTime;
  /**
   * Set by the player state listener and read by the countdown task to tell a stall from normal
   * playback.
   */
  private boolean videoBuffering;
  /**
   * Self-rescheduling task that runs every second from startRefreshCountdown until
   * stopRefreshCountDown removes it. It reads the player's position on each tick, so the player
   * must exist before it first runs.
   */
  private Runnable mCountdownRunnable = new Runnable() {
    public void run() {
      long duration = mPlayer.getDuration();
      long position = mPlayer.getCurrentPosition();
      mTVCountdown.setVisibility(View.VISIBLE);
      //转换成秒
      String remain = String.valueOf((duration - position) / 1000);
      //此处需要容错
      if (remain.length() > 3) {
        remain = "0";
      }
      //避免获取的帧进度出现延后
      if (showSkipButton && position + 300 >= skipButtonDelay * 1000L) {
        mTVSkip.setVisibility(View.VISIBLE);
      }
      mTVCountdown.setText(remain);
      // Counts stalls: five ticks in a row in the buffering state make loadingTime 5 and reveal
      // the skip button even when skipping is otherwise off. Because the check uses ==, the reveal
      // happens once per stall streak.
      loadingTime = videoBuffering ? loadingTime + 1 : 0;
      //loading超过五秒
      if (videoBuffering && loadingTime == 5) {
        mTVSkip.setVisibility(View.VISIBLE);
      }
      mHandler.postDelayed(this, 1000);
    }
  };

  /**
   * Static, so the listener passed to showVideoAd survives the Intent hop into the new activity.
   * It is cleared in onDestroy after onDismiss.
   */
  private static PromoAdActionListener sActionListener;

  /**
   * Entry point for callers. It chooses landscape or portrait video and image URLs from the
   * caller's requested orientation and forwards that orientation so the new screen opens in the
   * same direction.
   */
  public static void showVideoAd(Activity activity, PromoInterGameInfo adInfo, boolean closeAfterClicking, PromoAdActionListener actionListener) {
    sActionListener = actionListener;
    Intent intent = new Intent(activity, PromoVideoActivity.class);
    // NEW_TASK lets the launch proceed regardless of the calling context's task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    //当前方向
    int currentOrientation = activity.getRequestedOrientation();
    //根据方向兼容新旧api
    boolean compatibleLandAPI = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    // SCREEN_ORIENTATION_USER_LANDSCAPE is only compared on API 18 and above. On older devices
    // that orientation selects the portrait assets.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      compatibleLandAPI = compatibleLandAPI || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    // The materials bean is dereferenced without a check, so adInfo must carry materials or this
    // throws.
    PromoInterGameInfo.MaterialsBean adMaterialsBean = adInfo.getMaterials();
    String adVideoUrl = compatibleLandAPI ? adMaterialsBean.getLandscapeVideo() : adMaterialsBean.getPortraitVideo();
    String adImageUrl = compatibleLandAPI ? adMaterialsBean.getLandscapeUrl() : adMaterialsBean.getPortraitUrl();

    //存储数据
    intent.putExtra(KEY_ORIENTATION, currentOrientation);
    intent.putExtra(KEY_AD_APP_ID, adInfo.getAppId());
    intent.putExtra(KEY_AD_APP_NAME, adInfo.getAppName());
    intent.putExtra(KEY_AD_APP_DESC, adInfo.getMaterials().getDesc());
    intent.putExtra(KEY_AD_APP_ICON_URL, adInfo.getIcon());
    intent.putExtra(KEY_AD_VIDEO_URL, adVideoUrl);
    intent.putExtra(KEY_AD_VIDEO_ID, adInfo.getMaterials().getName());
    intent.putExtra(KEY_SHOW_SKIP_BUTTON, adInfo.isIsVideoSkip());
    intent.putExtra(KEY_AD_LINK, adInfo.getAppLink());
    intent.putExtra(KEY_AD_LINK_TYPE, adInfo.getLinkType());
    intent.putExtra(KEY_AD_IMAGE_URL, adImageUrl);
    intent.putExtra(KEY_SHOW_SKIP_BUTTON_DELAY, adInfo.getVideoJumpDelay());
    intent.putExtra(KEY_CLOSE_AFTER_CLICKING, closeAfterClicking);
    activity.startActivity(intent);
  }


  /**
   * Reads every extra into fields before any view is built, because initView and initAdDetailView
   * use those fields directly.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    // Without a launch Intent there is no ad data to show, so the activity closes immediately.
    if (intent == null) {
      this.finish();
      return;
    }
    // Falls back to landscape when the extra is absent.
    this.orientation = intent.getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    this.adAppId = intent.getStringExtra(KEY_AD_APP_ID);
    this.adAppName = intent.getStringExtra(KEY_AD_APP_NAME);
    this.adAppDesc = intent.getStringExtra(KEY_AD_APP_DESC);
    this.adAppIconUrl = intent.getStringExtra(KEY_AD_APP_ICON_URL);
    this.adVideoUrl = intent.getStringExtra(KEY_AD_VIDEO_URL);
    this.adAppImageUrl = intent.getStringExtra(KEY_AD_IMAGE_URL);
    this.adVideoId = intent.getStringExtra(KEY_AD_VIDEO_ID);
    this.adLink = intent.getStringExtra(KEY_AD_LINK);
    this.adLinkType = intent.getStringExtra(KEY_AD_LINK_TYPE);
    this.showSkipButton = intent.getBooleanExtra(KEY_SHOW_SKIP_BUTTON, false);
    this.skipButtonDelay = intent.getIntExtra(KEY_SHOW_SKIP_BUTTON_DELAY, 0);
    this.closeAfterClicking = intent.getBooleanExtra(KEY_CLOSE_AFTER_CLICKING, false);
    // Applied before super.onCreate and setContentView so the window starts in the requested
    // orientation.
    setRequestedOrientation(orientation);
    super.onCreate(savedInstanceState);
    //横竖布局
    boolean compatibleLandAPI = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    // Same landscape test as showVideoAd, so the layout matches the assets that were chosen there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      compatibleLandAPI = compatibleLandAPI || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }
    setContentView(compatibleLandAPI ? R.layout.promo_video_land : R.layout.promo_video_port);
    initView();
    //展示
    if (sActionListener != null) {
      sActionListener.onShow();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume: ");
    // Resumes only a player that was paused while ready or buffering. An ended or stopped video
    // stays as it is.
    resumeVideo();
    // Called on every resume because the immersive flags can be cleared while the activity is in
    // the background.
    hideNavigation();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.d(TAG, "onPause: ");
    // Pausing clears playWhenReady, which resumeVideo later checks to restart playback.
    pauseVideo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Notifies the dismissal and drops the static reference so the listener is not held after this
    // screen is gone.
    if (sActionListener != null) {
      sActionListener.onDismiss();
      sActionListener = null;
    }
    // Removes the countdown task first, so it cannot read the player after release.
    stopRefreshCountDown();
    cancelPicassoTasks();
    destroyVideo();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
  }

  /**
   * Consumes the back key, so the ad can be left only through the close button or a click when
   * closeAfterClicking is set.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 视频广告布局初始化
   */
  private void initView() {
    //根布局
    ViewGroup mCLRoot = findViewById(R.id.cl_promo_video_root);
    //sound
    mIMMute = findViewById(R.id.im_mute);
    //skip
    mTVSkip = findViewById(R.id.tv_skip);
    //close
    mTVClose = findViewById(R.id.tv_close);
    //countdown
    mTVCountdown = findViewById(R.id.tv_countdown);
    // Skip and close start hidden and countdown starts invisible. The countdown task and
    // showLandingLayout reveal them later.
    mTVSkip.setVisibility(View.GONE);
    mTVClose.setVisibility(View.GONE);
    mTVCountdown.setVisibility(View.INVISIBLE);

    initAdDetailView();
    //视频载体
    FrameLayout video = new FrameLayout(this);
    video.setBackgroundColor(Color.BLACK);
    PlayerView mExoVideoView = new PlayerView(this);
    mExoVideoView.setUseController(false);
    mExoVideoView.setBackgroundColor(Color.WHITE);
    mExoVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    video.addView(mExoVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mIMLandingBg = new ImageView(this);
    mIMLandingBg.setVisibility(View.GONE);
    // Background behind the landing image, visible until the image loads or if it fails.
    mIMLandingBg.setBackgroundColor(Color.parseColor("#404040"));
    video.addView(mIMLandingBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    fillImage(adAppImageUrl, mIMLandingBg);
    //菊花
    progressBar = new ProgressBar(this);
    progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.promo_progress_bar_bg));
    FrameLayout.LayoutParams layoutPara = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutPara.gravity = Gravity.CENTER;
    video.addView(progressBar, layoutPara);
    // Inserted at index 0 so the layout's own controls and summaries draw above the video.
    mCLRoot.addView(video, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    //创建播放器&设置资源
    mPlayer = ExoPlayerFactory.newSimpleInstance(this);
    //播放
    mPlayer.setPlayWhenReady(true);
    // Extends the no-op adapter below so only the error and state callbacks need overriding.
    mPlayer.addListener(new DefaultPlayerEventListener() {
      @Override
      public void onPlayerError(ExoPlaybackException error) {
        Log.w(TAG, "onPlayerError: " + error.getMessage());
        // On error the countdown stops and the landing layout replaces the video, just as when
        // playback ends.
        stopRefreshCountDown();
        hideLoadingLayout();
        showLandingLayout();
      }

      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged: " + playWhenReady + "|" + playbackState);
        // Refreshed on every state change so the countdown tick sees the current stall state.
        videoBuffering = playbackState == Player.STATE_BUFFERING;
        //视频相关
        if (playbackState == Player.STATE_READY) {//可以播放了
          hideLoadingLayout();
        }
        if (playbackState == Player.STATE_BUFFERING) {//视频缓冲中
          showLoadingLayout();
        }
        if (playbackState == Player.STATE_ENDED) {
          //插屏视频播放完成
          PromoAdTrackManager.trackPromoInterVideoComplete(adAppId, adVideoId);
          stopRefreshCountDown();
          showLandingLayout();
        }
        // IDLE also follows stopVideo from the skip button, so the timer is removed there too.
        if (playbackState == Player.STATE_IDLE) {
          stopRefreshCountDown();
        }
      }
    });
    // Progressive source over the default data source factory. The user agent is built from the
    // host app name.
    Uri uri = Uri.parse(adVideoUrl);
    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, AppInfoUtils.getAppName()));
    MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    mExoVideoView.setPlayer(mPlayer);
    //创建源媒体
    mPlayer.prepare(videoSource);
    // Starts ticking right after prepare. The first tick can run before the duration is known,
    // which the length check in the task absorbs.
    startRefreshCountdown();
  }


  /**
   * 初始化广告详情按钮
   */
  private void initAdDetailView() {

    // Binds the center summary, shown on the landing layout, and the bottom summary, shown during
    // playback, with the same name, description and icon.
    ImageView mIMCenterIcon = findViewById(R.id.im_center_icon);
    TextView mTVCenterDesc = findViewById(R.id.tv_center_desc);
    TextView mTVCenterTitle = findViewById(R.id.tv_center_title);
    TextView mTVCenterDownload = findViewById(R.id.tv_center_download);
    mCLCenterSummary = findViewById(R.id.cl_center_summary);
    mCLCenterSummary.setVisibility(View.GONE);

    TextView mTVBottomDesc = findViewById(R.id.tv_bottom_desc);
    TextView mTVBottomDownload = findViewById(R.id.tv_bottom_download);
    TextView mTVBottomTitle = findViewById(R.id.tv_bottom_summary_title);
    ImageView mIMBottomIcon = findViewById(R.id.im_bottom_summary_icon);
    mCLBottomSummary = findViewById(R.id.cl_bottom_summary);

    mTVBottomTitle.setText(adAppName);
    mTVCenterTitle.setText(adAppName);
    mTVBottomDesc.setText(adAppDesc);
    mTVCenterDesc.setText(adAppDesc);
    fillImage(adAppIconUrl, mIMBottomIcon);
    fillImage(adAppIconUrl, mIMCenterIcon);

    // Download buttons and both summary containers share one click handler that opens the ad link.
    mTVBottomDownload.setOnClickListener(adTouchListener);
    mTVCenterDownload.setOnClickListener(adTouchListener);
    mCLBottomSummary.setOnClickListener(adTouchListener);
    mCLCenterSummary.setOnClickListener(adTouchListener);
    mTVClose.setOnClickListener(v -> {
      PromoVideoActivity.this.finish();
    });
    // Skip records the event, stops the player, which moves it to IDLE, and shows the landing
    // layout in place of the video.
    mTVSkip.setOnClickListener(v -> {
      //插屏中 点击视频跳过
      PromoAdTrackManager.trackPromoInterVideoClickSkip(adAppId, adVideoId);
      stopVideo();
      showLandingLayout();
      hideLoadingLayout();
      stopRefreshCountDown();
    });
    mIMMute.setOnClickListener(v -> {
      // The view's tag is the mute state. A tag equal to "muted" means the sound is currently off,
      // so this click clears the tag and restores the volume, while any other tag sets it and
      // mutes.
      boolean mute = "muted".equals(v.getTag());
      v.setTag(mute ? null : "muted");
      ((ImageView) v).setImageResource(mute ? R.drawable.promo_sound_unmute : R.drawable.promo_sound_mute);
      changeVolume(mute);
    });

    // Rotation keyframes in degrees, swinging left and right with shrinking amplitude over one
    // second and repeating without end until cancelled.
    animator = ObjectAnimator.ofFloat(mTVCenterDownload, "rotation", 0f, -10f, 0f,
        10f, -8f, 0, 8f, 0, -4f, 0, 0);
    animator.setDuration(1000);
    // Auto-cancel exists only on API 18 and above. It cancels other running animators on the same
    // target and property when this one starts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      animator.setAutoCancel(true);
    animator.setRepeatCount(ValueAnimator.INFINITE);
  }

  /**
   * 改变视频的音量
   *
   * @param mute 是否静音
   */
  private void changeVolume(boolean mute) {
    // The argument is true when the player is currently muted. The saved volume is restored then,
    // while the else branch saves the current volume before setting it to 0.
    if (mute) { //unmute the audio
      mPlayer.setVolume(currentVolume);
    } else { //mute the audio
      currentVolume = mPlayer.getVolume();
      mPlayer.setVolume(0);
    }
  }

  /**
   * {@link com.squareup.picasso.Picasso} 加载图片
   *
   * @param imgUrl   图片url
   * @param imageView image view
   */
  private void fillImage(String imgUrl, ImageView imageView) {
    // Loads asynchronously into the view. The callbacks drop the view from the pool on both
    // success and error.
    Picasso.get()
        .load(imgUrl)
        .into(imageView, new Callback.EmptyCallback() {
          @Override
          public void onSuccess() {
            super.onSuccess();
            picassoPool.remove(imageView);
          }

          @Override
          public void onError(Exception e) {
            Log.e(TAG, "fill image failed." + e);
            picassoPool.remove(imageView);
          }
        });
    // Recorded after the request is enqueued so onDestroy can cancel loads still in flight.
    picassoPool.add(imageView);
  }

  /**
   * 取消picasso任务
   */
  private void cancelPicassoTasks() {
    // Null views are skipped. Views whose loads already finished have normally been removed by the
    // callbacks.
    for (ImageView view : picassoPool) {
      if (view != null) {
        Picasso.get().cancelRequest(view);
      }
    }
  }

  /**
   * 开始刷新倒计时
   */
  private void startRefreshCountdown() {
    // Removing the task first keeps only one copy queued, so repeated starts cannot double the
    // tick rate.
    stopRefreshCountDown();  // so not to add duplicate updates to the queue
    mHandler.post(mCountdownRunnable);
  }

  /**
   * 停止刷新倒计时
   */
  private void stopRefreshCountDown() {

    mHandler.removeCallbacks(mCountdownRunnable);
  }

  private View.OnClickListener adTouchListener = v -> {
    //打开落地页
    handleAdTouch();
  };

  /**
   * Opens the ad's link, reports the click to the listener, then closes the screen only when the
   * launcher asked for that.
   */
  private void handleAdTouch() {
    //处理跳转
    PromoUtils.handLink(PromoVideoActivity.this, adLinkType, adLink);
    if (sActionListener != null) {
      sActionListener.onClick();
    }
    if (closeAfterClicking) {
      finish();
    }
  }

  /**
   * 展示loading
   */
  private void showLoadingLayout() {
    //加载菊花
    if (progressBar != null && !progressBar.isShown()) {
      progressBar.setVisibility(View.VISIBLE);
    }

  }

  /**
   * 隐藏loading
   */
  private void hideLoadingLayout() {
    if (progressBar != null && progressBar.isShown()) {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * 展示落地页
   */
  private void showLandingLayout() {
    // Switches to the end state: playback controls and the bottom summary hide, while the center
    // summary, landing image and close button show, and the download button starts wobbling.
    mTVSkip.setVisibility(View.GONE);
    mTVCountdown.setVisibility(View.GONE);
    mIMMute.setVisibility(View.GONE);
    mCLBottomSummary.setVisibility(View.GONE);
    mCLCenterSummary.setVisibility(View.VISIBLE);
    mIMLandingBg.setVisibility(View.VISIBLE);
    mTVClose.setVisibility(View.VISIBLE);
    animator.start();
  }

  /**
   * 隐藏落地页
   */
  private void hideLandingLayout() {
    mCLCenterSummary.setVisibility(View.GONE);
    animator.cancel();
  }

  /**
   * 停止视频
   */
  private void stopVideo() {
    if (mPlayer != null) {
      mPlayer.stop();
    }
  }

  /**
   * 暂停视频
   */
  private void pauseVideo() {
    // Acts only in READY or BUFFERING with playback requested, so ended, idle or already-paused
    // players are left alone.
    if (mPlayer != null
        && (mPlayer.getPlaybackState() == Player.STATE_READY || mPlayer.getPlaybackState() == Player.STATE_BUFFERING)
        && mPlayer.getPlayWhenReady()) {
      mPlayer.setPlayWhenReady(false);
    }
  }

  /**
   * 重新打开视频
   */
  private void resumeVideo() {
    if (mPlayer != null
        && (mPlayer.getPlaybackState() == Player.STATE_READY || mPlayer.getPlaybackState() == Player.STATE_BUFFERING)
        && !mPlayer.getPlayWhenReady()) {
      mPlayer.setPlayWhenReady(true);
    }
  }

  /**
   * 销毁视频
   */
  private void destroyVideo() {
    if (mSimpleCache != null) {
      mSimpleCache.release();
    }
    if (mPlayer != null) {
      // A ready but paused player is stopped before release. Release is called for every non-null
      // player.
      if (mPlayer.getPlaybackState() == Player.STATE_READY
          && !mPlayer.getPlayWhenReady()) {
        mPlayer.stop();
      }
      mPlayer.release();
    }
  }

  /**
   * 隐藏导航栏
   */
  private void hideNavigation() {
    final View decorView = getWindow().getDecorView();
    // Immersive sticky mode needs API 19. Below that the navigation bar stays visible.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 设置拓展内容为全屏幕
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键(导航栏)
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  /**
   * No-op implementation of every Player.EventListener callback so the anonymous listener in
   * initView overrides only the methods it needs.
   */
  private static class DefaultPlayerEventListener implements Player.EventListener {
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
  }
}
