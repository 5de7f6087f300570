/*
 * Bridges a game engine and its Android activity. The engine posts numbered actions through
 * cpp_actionvoid_callback, which records the caller's callback tag and queues a Message so
 * handleMessage runs the action on the handler's thread. cpp_action_retstring answers string
 * queries at once on the calling thread. Results go back through callbackPlatform, which lets a
 * subclass intercept them before they reach unityCallback or the JNI cppcallback. start must run
 * first because it fills the static activity, interface, handler and singleton that the static
 * helpers read, and onDestroy nulls the activity and interface again. Subclasses supply the
 * store-specific parts and can take over any action through the onHandle hooks.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvabex.libcamera.ICameraToGameCallBack;
import com.fenvabex.libcamera.FenvabexCamera;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.libpromo.download.APKDownloadService;
import com.fenvabex.libpromo.track.PromoAdTrackManager;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.GameChannel;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.fenvabex.utils.ToastUtils;
import com.fenvabex.utils.permission.Action;
import com.fenvabex.utils.permission.Permission;
import com.fenvabex.utils.permission.PermissionUtils;
import com.fenvabex.utils.permission.RuntimeDefaultRationale;
import com.fenvabex.utils.widget.NoNavigationDialog;
import com.libiitech.LBTalking;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.base.R;

/**
 * Implements Handler.Callback so the handler built in start delivers queued actions to
 * handleMessage, and WJMoviePlayer.Callback so onPlayCompleted runs when a video started by
 * playVideo ends.
 */
public abstract class WJUtils implements Handler.Callback, WJMoviePlayer.Callback {

    /**
     * Static so JNI entry points with no instance can reach the host; set in start and set to null
     * in onDestroy, so static helpers called after onDestroy find null.
     */
    public static WJUtilsInterface activityInterface;
    public static Activity activityObj;

    protected static final String HUAWEI_IAP_SYNC_SERVER = "http://iap.example/huawei";
    protected static final String A4399_IAP_SYNC_SERVER = "http://iap.example/m4399";

    /**
     * Action ids shared with the engine side. Ids sent through cpp_actionvoid_callback are
     * switched on in handleMessage, ids sent to cpp_action_retstring are switched on there, and
     * several are passed back as the actionId argument of callbackPlatform, so their values must
     * match the engine's table.
     */
    public static final int ACTION_VOID_OPEN_URL = 1;
    public static final int ACTION_VOID_SENDMAIL = 2;
    public static final int ACTION_VOID_CALLBACK_DIALOG_YESNO = 3;
    public static final int ACTION_VOID_SHOWINFO = 4;
    public static final int ACTION_RETSTR_GET_ALBUM_PATH = 5;
    public static final int ACTION_VOID_RESCAN_ALBUM = 6;
    public static final int ACTION_VOID_CALLBACK_DIALOG_OK = 7;
    public static final int ACTION_VOID_UPLOAD_PHOTO_FACEBOOK = 8;
    public static final int ACTION_VOID_DIALOG_SHOW_WAITING = 9;
    public static final int ACTION_VOID_DIALOG_HIDE_WAITING = 10;
    public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE = 11;
    protected static final int _ACTION_VOID_SHOW_ADS = 12;
    protected static final int _ACTION_VOID_HIDE_ADS = 13;
    public static final int ACTION_VOID_GAME_INIT_COMPLETE = 14;
    public static final int ACTION_VOID_CONFIRM_QUIT = 16;
    public static final int ACTION_VOID_RESCAN_MEDIA_FILE = 17;

    private static final int _ACTION_VOID_REMOVE_UNUSED_TEXTURES = 15;

    public static final int ACTION_RETSTR_GET_THISAPP_VERSION_NAME = 18;

    public static final int _ACTION_VOID_MOREGAME_SHOW_BUTTON = 19;
    public static final int _ACTION_VOID_MOREGAME_HIDE_BUTTON = 20;
    /**
     * Request codes for startActivity calls; onActivityResult here reacts only to
     * REQUEST_CODE_SHARE_PHOTO.
     */
    public static final int REQUEST_CODE_GOOGLEPLAY_IAB = 3002;
    public static final int REQUEST_CODE_SELECT_PHOTO_FROM_ALBUM = 3003;
    public static final int REQUEST_CODE_SELECT_PHOTO_FROM_CAMERA = 3004;
    public static final int REQUEST_CODE_SHARE_PHOTO = 3005;
    protected static final int _ACTION_VOID_MOREGAME_UPDATE = 21;
    private static final int _ACTION_VOID_MOREGAME_SET_FOLDER = 24;
    protected static final int _ACTION_VOID_MOREGAME_SHOW_DIALOG = 25;

    protected static final int _ACTION_VOID_RATE_CHECK_ONSTARTUP = 22;
    protected static final int _ACTION_VOID_RATE_PROMPT = 23;

    public static final int ACTION_RETSTR_GET_DEVICE_MODEL = 26;
    public static final int ACTION_VOID_CALLBACK_DIALOG_3BUTTONS = 27;
    private static final int _ACTION_RETSTR_GET_ASSETS_FOLDER_FILES = 28;
    public static final int ACTION_VOID_AWARD_SHOW_DIALOG = 29;
    private static final int _ACTION_VOID_CALLBACK_ARCAMERA = 30;
    protected static final int ACTION_VOID_CHARTBOOST = 31;
    protected static final int _ACTION_RETSTR_BACK_PRESSED = 32;
    private static final int ACTION_RETSTR_GET_DEVICE_TYPE = 33;
    private static final int ACTION_IOS_SAVEPHOTO_TO_ALBUM = 34;
    protected static final int _ACTION_RETSTR_ADS_VISIBLE = 36;
    private static final int _ACTION_VOID_CALLBACK_INAPP_RESTORE = 37;
    private static final int ACTION_RETSTR_GET_DEVICE_ORIENTATION = 38;

    protected static final int _ACTION_RETSTR_ISADSREMOVED = 39;
    protected static final int _ACTION_VOID_REMOVE_ADS = 35;

    private static final int ACTION_RETSTR_TEMPORARY_PATH = 40;
    protected static final int _ACTION_VOID_PREPARE_ADS_FULLSCREEN = 41;
    protected static final int _ACTION_VOID_SHOW_ADS_FULLSCREEN = 42;
    private static final int ACTION_VOID_UMENG = 43;
    private static final int ACTION_RETSTR_IOS_CACHE_PATH = 44;
    public static final int ACTION_VOID_CALLBACK_TALKING_START_RECORD = 45;
    public static final int ACTION_VOID_TALKING_STOP_RECORD = 46;
    public static final int ACTION_VOID_CALLBACK_TALKING_START_PLAY = 47;
    public static final int ACTION_VOID_TALKING_STOP_PLAYING = 48;

    private static final int _ACTION_VOID_LOCAL_NOTIFI_CLEARALL = 49;
    private static final int _ACTION_VOID_LOCAL_NOTIFI_ADD = 50;
    protected static final int ACTION_VOID_ADCOLONY_PLAY_VIDEO = 51;
    protected static final int ACTION_RETSTR_ADCOLONY_IS_READY = 52;
    public static final int _ACTION_VOID_CALLBACK_ADCOLONY_REWARD = 53;
    public static final int _ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START = 54;
    public static final int _ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP = 55;

    private static final int _ACTION_BACK_WITH_NOTIFICATION = 56;

    protected static final int _ACTION_RETSTR_ADS_REALLY_VISIBLE = 57;
    private static final int _ACTION_VOID_FORPARENTS_SHOW_DIALOG = 63;
    private static final int _ACTION_RETSTR_CHECK_NETWORK_AVAILABLE = 64;
    private static final int ACTION_RETSTR_GET_IFA = 65;
    private static final int ACTION_RETSTR_GET_MAC = 66;
    private static final int ACTION_RETSTR_GET_UDID = 67;
    public static final int _ACTION_VOID_CALLBACK_MOREGAME_SHOW = 68;
    public static final int _ACTION_VOID_CALLBACK_MOREGAME_CLOSE = 69;
    public static final int _ACTION_VOID_CALLBACK_MOREGAME_SELECTED = 70;
    private static final int ACTION_VOID_IOS_SHARE_PHOTO = 71;
    private static final int ACTION_RETSTR_GET_DEVICE_OS_VERSION = 72;
    private static final int _ACTION_RETSTR_GET_ANDROID_PACKAGENAME = 73;
    private static final int _ACTION_VOID_CANDY_STORY = 75;
    private static final int _ACTION_VOID_CALLBACK_CANDY_STORY_CLOSED = 76;
    protected static final int _ACTION_RETSTR_GET_APK_SIGNATURES = 77;
    protected static final int _ACTION_RETSTR_GET_PLATFORM_STORE_NAME = 78;
    protected static final int _ACTION_RETSTR_GET_MOREGAME_ENABLED = 79;
    protected static final int _ACTION_RETSTR_SYSTEM_UPTIME = 80;

    protected static final int _ACTION_VOID_SET_MOREGAME_EVENT_CALLBACK_ON = 89;
    protected static final int _ACTION_VOID_CALLBACK_PLAY_VIDEO = 90;
    /**
     * Negative ids that onPause and onResume send to a Unity host to report background and
     * foreground transitions.
     */
    public static final int _UNITY_ACTION_VOID_APP_ENTER_BACKGROUND = -1000;
    public static final int _UNITY_ACTION_VOID_APP_ENTER_FOREGROUND = -1001;

    public static final int _ACTION_VOID_CALLBACK_OFFERWALL = 91;
    public static final int _ACTION_VOID_SHOW_OFFERWALL = 92;
    public static final int _ACTION_RETSTR_IS_OFFERWALL_READY = 93;

    public static final int _ACTION_VOID_CALLBACK_PAUSE_SOUND = 94;
    public static final int _ACTION_VOID_CALLBACK_RESUME_SOUND = 95;

    public static final int _ACTION_VOID_CHECK_OFFERWALL_REWARD = 96;

    protected static final int _ACTION_VOID_PLATFORM_GAME_PROMO = 7000;
    protected static final int _ACTION_RETSTR_GET_ADS_REAL_SIZE = 102;
    private static final int _ACTION_RETSTR_CHECK_WIFI_AVAILABLE = 104;
    public static final int ACTION_RETSTR_GET_IDFA_ORIGINAL = 105;
    protected static final int ACTION_RETSTR_GET_DEVICE_OS_FULLNAME = 106;
    public static final int ACTION_RETSTR_GET_COMPASSBI_STYLE_DEVICE = 107;
    public static final int _ACTION_VOID_GIFT_CODE_SHOW_DIALOG = 108;
    public static final int _ACTION_VOID_CALLBACK_GIFT_CODE_SUCCESS = 109;
    protected static final int _ACTION_VOID_HUAWEI_SYNC_IAP = 110;
    protected static final int _ACTION_RETSTR_GET_TIME_ZONE = 111;
    public static final int ACTION_RETSTR_GET_IDFV_ORIGINAL = 112;

    protected static final int _ACTION_RETSTR_GET_SYSTEM_LANGUAGE = 113;
    protected static final int _ACTION_RETSTR_GET_LOCALIZED_STR = 114;
    protected static final int _ACTION_VOID_SHOW_HUAWEI_SIGNIN_BUTTON = 115;
    protected static final int _ACTION_VOID_HIDE_HUAWEI_SIGNIN_BUTTON = 116;
    protected static final int _ACTION_VOID_VIBRATE = 117;
    public static final int _ACTION_RETSTR_INTERSTITIAL_READY = 118;
    public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_START = 119;
    public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_STOP = 120;
    public static final int _ACTION_VOID_CALLBACK_INTERSTITIAL_FAIL = 121;
    public static final int _ACTION_VOID_CALLBACK_ADS_CLICK = 122;
    public static final int _ACTION_REGISTER_NOTIFICATION = 123;
    public static final int _ACTION_VOID_FIRST_TIME_RATE = 124;
    public static final int _ACTION_VOID_RICH_SHARE_PHOTO = 125;
    private static final int ACTION_RETSTR_GET_FENVABEX_CHANNEL_NAME = 126;
    public static final int _ACTION_RETSTR_GET_FENVABEX_CHANNEL = 126;
    public static final int _ACTION_VOID_CALLBACK_SUBSCRIPTION = 127;
    public static final int _ACTION_VOID_CHECK_SUBSRIPTION = 128;
    public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_FAIL = 129;
    public static final int _ACTION_VOID_SHOW_SHOW_SUBSCRIPTION_INFO = 130;
    public static final int _ACTION_RETSTR_GET_SYSTEM_LOCALE = 131;
    public static final int _ACTION_RETSTR_LOCALE_COUNTRY_CODE = 134;
    public static final int _ACTION_VOID_FENVABEX_CROSS_INTERSTITIAL = 135;
    public static final int _ACTION_RETSTR_FENVABEX_ANDROID_NATIVE_VERSION = 136;
    public static final int _ACTION_VOID_CHECK_IAP_PURCHASE_FINISH = 137;

    public static final int _ACTION_VOID_SHOW_FEEDLIST = 139;
    public static final int _ACTION_VOID_HIDE_FEEDLIST = 140;
    public static final int _ACTION_VOID_CALLBACK_FEEDLIST_SHOW = 141;
    public static final int _ACTION_VOID_CALLBACK_FEEDLIST_HIDE = 142;
    public static final int _ACTION_VOID_USE_REPLACEMENT_INTERSTITIAL = 143;
    public static final int _ACTION_VOID_CALLBACK_MOREGAME_DATA_READY = 144;
    public static final int _ACTION_VOID_MOREGAME_BUTTON_SHOW = 145;
    public static final int _ACTION_VOID_MOREGAME_BUTTON_CLICK = 146;
    private static final int _ACTION_RETSTR_GET_SP_ALL_KEY = 147;

    /**
     * HAS_PERMISSION takes a comma-separated permission list and answers Y or N.
     * REQUEST_PERMISSION starts a runtime request whose result comes back later as Y or N under
     * CALLBACK_REQUEST_PERMISSION.
     */
    private static final int _ACTION_RETSTR_HAS_PERMISSION = 6000;
    private static final int _ACTION_VOID_REQUEST_PERMISSION = 6001;
    private static final int _ACTION_VOID_CALLBACK_REQUEST_PERMISSION = 6002;
    public static final int _ACTION_VOID_SHOW_FEED_LIST_AD = 7000;
    public static final int _ACTION_VOID_HIDE_FEED_LIST_AD = 7001;
    /**
     * Ids for online purchase, login and user-info results, sent back by the static success and
     * failure methods near the end of the class.
     */
    public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE = 10001;
    public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_SUCCESS = 10002;
    public static final int _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_FAILED = 10003;
    public static final int _ACTION_VOID_CALLBACK_LOGIN = 10004;
    public static final int _ACTION_VOID_CALLBACK_LOGIN_SUCCESS = 10005;
    public static final int _ACTION_VOID_CALLBACK_LOGIN_FAILED = 10006;
    public static final int _ACTION_VOID_CALLBACK_GETUSERINFO = 10007;
    public static final int _ACTION_VOID_CALLBACK_GETUSERINFO_SUCCESS = 10008;
    public static final int _ACTION_VOID_CALLBACK_GETUSERINFO_FAILED = 10009;

    /**
     * syncIapInfoFormServer joins these into <files dir>/store/productInfo.plist as the target of
     * the product-list sync.
     */
    private static final String IAP_FILE_NAME = "productInfo.plist";
    private static final String IAP_FOLDER_PATH = "store";
    private static final String DEVICE_ORIENTATION_UNKNOWN = "0";
    private static final String DEVICE_ORIENTATION_FACEUP = "1";
    private static final String DEVICE_ORIENTATION_FACEDOWN = "2";
    private static final String DEVICE_ORIENTATION_LandscapeLeft = "3";
    private static final String DEVICE_ORIENTATION_LandscapeRight = "4";
    private static final String DEVICE_ORIENTATION_Portrait = "5";
    private static final String DEVICE_ORIENTATION_PortraitUpsideDown = "6";

    /**
     * Keys into dialogCacheMap. createDialog builds one dialog kind per id and throws for any
     * other id.
     */
    private static final int DIALOG_ID_YESNO_TITLE = 1;
    private static final int DIALOG_ID_YESNO_NO_TITLE = 2;
    private static final int DIALOG_ID_OK_TITLE = 3;
    private static final int DIALOG_ID_OK_NO_TITLE = 4;
    private static final int DIALOG_ID_WAITING = 5;
    private static final int DIALOG_ID_CONFIRM_QUIT = 6;

    /**
     * Yes and no strings returned to the engine, for example by the permission callbacks.
     */
    protected static final String RET_Y = "Y";
    protected static final String RET_N = "N";

    /**
     * Static so isAppPaused and onResume see the state left by the last onPause; onResume uses it
     * to send the foreground event only after a real pause.
     */
    private static boolean isPaused;
    /**
     * Tag of the most recent action, or -1 before any. It is written by cpp_actionvoid_callback
     * and again in handleMessage, and read when results are sent later. A result that arrives
     * after a newer action has been queued therefore goes out under the newer tag.
     */
    private static int lastCallbackTag = -1;
    /**
     * Saved when the camera action starts, so the camera callback answers that caller even after
     * later actions change lastCallbackTag.
     */
    private static int lastCallbackArCameraTag = -1;
    /**
     * Saved when a purchase starts. iapSuccess and the online purchase results reply under it.
     */
    private static int lastIapCallbackTag = -1;
    /**
     * Created only when null, on the looper of the thread that calls start. Because it is static,
     * a later start reuses it, and its callback stays the first WJUtils instance.
     */
    protected static Handler handler;
    private static WJUtils singleInstance;
    /**
     * Live dialogs keyed by DIALOG_ID values. showDialog replaces entries, hideDialog looks them
     * up, and clearDialog dismisses them all on pause.
     */
    private static HashMap<Integer, Dialog> dialogCacheMap = new HashMap<>();
    /**
     * Multiplier from the short screen side to the long side in start's letterboxing; a short side
     * of 1080 gives 1911.
     */
    private static final float RATIO = 1.77f;
    /**
     * While true, callRating delays its dialog by two seconds. It is set in showSplashView and
     * cleared in onSplashClosed.
     */
    private static boolean splashIsShowing;
    /**
     * Together with splashViewDelay, lets hideSplashView keep the splash on screen for at least
     * three seconds after it was shown.
     */
    private static long splashStartTime;
    private static long splashViewDelay;
    /**
     * One worker thread, so media-store writes on Android Q and later run off the UI thread one at
     * a time and in order.
     */
    private static Executor mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Turned on for Unity hosts in start, or by the SET_MOREGAME_EVENT_CALLBACK_ON action. It
     * controls whether promo show and close events reach the engine.
     */
    private boolean isMoreGameEventCallbackEnabled = false;
    /**
     * Set when the engine reports a button click itself, so the next SHOW_DIALOG action does not
     * record a second click. It is reset after each dialog show.
     */
    private boolean MGClickEventSended;
    /**
     * Wall-clock times of the last pause and resume, kept for subclasses.
     */
    protected long onPausedTime;
    protected long onResumeTime;
    /**
     * Full-screen overlay laid over the game view in start. It holds the splash, the promo button
     * and the video player, and is raised on every focus change.
     */
    private RelativeLayout relativeLayout;
    /**
     * Set once in start from the channel meta-data. actionSend rewrites store links in shared text
     * only when this is false.
     */
    private boolean isForeignChannel;
    private WJMoviePlayer player;
    /**
     * Answers with lastCallbackArCameraTag, the tag saved when the camera opened, not with the
     * current lastCallbackTag.
     */
    private ICameraToGameCallBack mCameraToGameCallBack = new ICameraToGameCallBack() {

        @Override
        public void onSuccess(final String data) {
            call_cpp_back(lastCallbackArCameraTag, data);
        }
    };
    private View splashView;
    /**
     * Set when the engine reports its native version through cpp_action_retstring. sNewNativeCode
     * records that such a report arrived at all.
     */
    private static String sNativeVersion;
    private static boolean sNewNativeCode;

    public WJUtils() {
    }

    /**
     * True only when the reported version is exactly "2". Null, empty, "0" or any other string
     * gives false.
     */
    protected boolean nativeIsV2() {
        boolean v2 = false;
        if (!TextUtils.isEmpty(sNativeVersion) && !"0".equals(sNativeVersion) && "2".equals(sNativeVersion)) {
            v2 = true;
        }
        return v2;
    }

    protected String getNativeVersion() {
        return sNativeVersion;
    }

    protected boolean isNewNativeCode() {
        return sNewNativeCode;
    }

    /**
     * Must run after the activity's content view is set. It casts the first child of
     * android.R.id.content to FrameLayout, so that child has to exist and be a FrameLayout. It
     * then sets up the overlay, handler, libraries and channel state that the rest of the class
     * reads.
     */
    public void start(WJUtilsInterface thisActivity) {
        singleInstance = this;
        activityInterface = thisActivity;
        activityObj = activityInterface.getActivity();

        if (activityInterface.isUnity()) {
            WJLog.LOGD("start...for Unity.");
        } else {
            WJLog.LOGD("start...for Cocos.");
        }

        // Unity hosts always get promo show and close events; native hosts must turn them on with
        // an action.
        if (activityInterface.isUnity()) {
            isMoreGameEventCallbackEnabled = true;
        }

        OpenUDID_manager.sync(activityObj);

        ViewGroup mainContentLayout = activityObj.findViewById(android.R.id.content);
        FrameLayout cGameLayout = (FrameLayout) mainContentLayout.getChildAt(0);
        relativeLayout = new RelativeLayout(activityObj);
        relativeLayout.setTag("view_frame");
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        cGameLayout.addView(relativeLayout);
        boolean isUnity = activityInterface.isUnity();
        // Only native hosts on screens with a long-to-short ratio of at least 1.8 are letterboxed,
        // and only when game_adaptive_all_screen is false. The value is cast to Boolean and
        // unboxed, so the key must be present in the meta-data.
        if (!isUnity && isAllScreenDevice(activityInterface.getActivity())) {
            Boolean isAdaptive = (Boolean) MetaDataUtils.getValue("game_adaptive_all_screen");
            if (!isAdaptive) {
                LogUtils.D("is all screen device.");
                // Letterbox the overlay layout to the standard 16:9 ratio on tall screens.
                DisplayMetrics outMetrics = ActivityUtils.getScreenMetrics();
                int width = outMetrics.widthPixels;
                int height = outMetrics.heightPixels;
                // Example: a 2400x1080 landscape screen keeps height 1080 and narrows the width to
                // 1911; the CENTER gravity below then leaves equal bars on both sides.
                if (width > height) {
                    width = (int) (height * RATIO);
                } else {
                    height = (int) (width * RATIO);
                }
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
                param.gravity = Gravity.CENTER;
                relativeLayout.setLayoutParams(param);
            }
        }
        if (handler == null) {
            handler = new Handler(this);
        }
        // Runs after the handler exists, so subclasses can post to it during their own setup.
        onActivityCreate();

        // The promo and tracking libraries are initialized before the promo load and the listener
        // registration below, which depend on them.
        FenvabexPromo.init(getActivity());
        FenvabexTracking.init(getActivity());
        FenvabexPromo.promoMgm(getActivity()).load();
        // onShow tells the interface that a promo dialog opened even when events are off. Both
        // engine events are sent with tag 0.
        FenvabexPromo.promoMgm(getActivity()).addPromoActionListener(new PromoAdActionListener.EmptyListener() {

            @Override
            public void onDismiss() {
                super.onDismiss();
                if (isMoreGameEventCallbackEnabled) {
                    call_cpp_back(0, "", _ACTION_VOID_CALLBACK_MOREGAME_CLOSE);
                }
            }

            @Override
            public void onShow() {
                super.onShow();
                getInterface().moregameDialogOpened();
                if (isMoreGameEventCallbackEnabled) {
                    call_cpp_back(0, "", _ACTION_VOID_CALLBACK_MOREGAME_SHOW);
                }
            }
        });

        FenvabexCamera.getInstance().init(getActivity());
        String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
        isForeignChannel = GameChannel.isForeignChannel(channel);

        APKDownloadService.cleanUpDownloadDic(getActivity());
        // Only the listed distribution channels run the self-update check, ten seconds after
        // start.
        if (channel.equals(GameChannel.LBPublish.TAPTAP.value)
                || channel.equals(GameChannel.MDPublish.MD_TAPTAP.value)
                || channel.equals(GameChannel.LBPublish.TOUTIAO.value)
                || channel.equals(GameChannel.MDPublish.MD_TOUTIAO.value)
                || channel.equals(GameChannel.MDPublish.MD_TOUTIAO_EXT.value)) {
            handler.postDelayed(() -> checkUpdate(), 10000);
        }
    }

    private static final String FENVABEX_CHECK_UPDATE_URL = "https://version-upgrade.example/upgrade_info";

    private void checkUpdate() {
        JSONObject param = new JSONObject();
        try {
            param.put("bundle_id", AppInfoUtils.getAppPackageName());
            param.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            param.put("version_code", AppInfoUtils.getVersionCode());
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with the fields already
            // added.
            Log.w("WJUtils", "Check update failed. Generate param error.", e);
        }
        Log.d("WJUtils", "Check update start. Request params: \n      " + param.toString());
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(param.toString()).build();
        HttpUtils.getInstance().post("", FENVABEX_CHECK_UPDATE_URL, request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int rt = resultObj.getInt("rt");
                    if (rt == 0) {
                        Log.d("WJUtils", "Check update success. Need update.");
                        // upgrade_info arrives as a JSON string nested inside the response, so it
                        // is parsed a second time.
                        JSONObject info = new JSONObject(resultObj.getString("upgrade_info"));
                        int newVersionCode = info.getInt("version_code");
                        String downloadUrl = info.getString("url");
                        if (!downloadUrl.startsWith("https://")) {
                            Log.w("WJUtils", "Check update failed. Download url is not https.");
                            return;
                        }
                        Log.d("WJUtils", "Check update start download new apk.");
                        APKDownloadService.startDownload(getActivity(), getPackageName() + "." + newVersionCode + ".apk", downloadUrl, true);

                    } else if (rt == 1) {
                        Log.d("WJUtils", "Check update success. Currently the latest version.");
                    } else {
                        Log.d("WJUtils", "Check update failed. Server error code " + rt);
                    }
                } catch (JSONException e) {
                    Log.w("WJUtils", "Check update failed. Parse result error.", e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.w("WJUtils", "Check update error. Request error.", e);
            }
        });
    }

    /**
     * True while the stored open_count is 0 or 1; this class only reads the counter.
     */
    protected boolean isFirstOpen() {
        int openCount = SPUtils.getInstance().getInt("open_count", 0);
        return openCount < 2 ? true : false;
    }

    public static WJUtils getInstance() {
        return singleInstance;
    }

    /**
     * Reuses the previous tag, so the result of this action reaches whoever registered the last
     * tag.
     */
    public static void cpp_actionvoid(int actionid, String content) {
        cpp_actionvoid_callback(actionid, lastCallbackTag, content);
    }

    /**
     * Records the tag first, then queues the action on the handler so it runs on the handler's
     * thread, whatever thread the engine called from. The content travels in the message bundle
     * under "param". start must already have created the handler.
     */
    public static void cpp_actionvoid_callback(int actionid, int callbackId, String content) {
        lastCallbackTag = callbackId;

        Message msg = new Message();
        msg.what = actionid;
        msg.arg1 = callbackId;
        Bundle data = new Bundle();
        data.putString("param", content);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * The subclass gets first refusal: if it returns true, nothing else is sent. Otherwise Unity
     * hosts receive unityCallback and native hosts the JNI cppcallback, with the same three
     * values.
     */
    public static void callbackPlatform(int callbackId, String content, int actionId) {
        if (getInstance().onHandleCallbackToPlatform(callbackId, content, actionId)) {
            return;
        }

        if (activityInterface.isUnity()) {
            activityInterface.unityCallback(callbackId, content, actionId);
        } else {
            cppcallback(callbackId, content, actionId);
        }
    }

    /**
     * Sends "name,text" under tag -1; for example, sharePhotoCompleted with empty text arrives as
     * "sharePhotoCompleted,".
     */
    public static void callbackWithNotification(String name, String text) {
        callbackPlatform(-1, name + "," + text, _ACTION_BACK_WITH_NOTIFICATION);
    }

    /**
     * Drops the result while no tag has been recorded (-1). Action id -1 marks a plain callback.
     */
    public static void call_cpp_back(String s) {
        int tag = lastCallbackTag;
        if (tag >= 0) {
            callbackPlatform(tag, s, -1);
        }
    }

    public static void call_cpp_back(int callbackId, String content) {
        callbackPlatform(callbackId, content, -1);
    }

    public static void call_cpp_back(int callbackId, String content, int actionId) {
        callbackPlatform(callbackId, content, actionId);
    }

    /**
     * Synchronous query path. The activity interface answers first, then the subclass hook, then
     * the defaults below; the first non-null answer wins, and an unknown id returns null.
     */
    public static String cpp_action_retstring(int actionid, String content) {
        // The version report is stored before any hook runs, so the hooks can already see it. The
        // default answer to this query is "N".
        if (actionid == _ACTION_RETSTR_FENVABEX_ANDROID_NATIVE_VERSION) {
            sNativeVersion = content;
            sNewNativeCode = true;
        }
        String result = activityInterface.onBeforeHandleRetStringMessage(actionid, content);
        if (result != null)
            return result;

        result = getInstance().onHandleRetStringMessage(actionid, content);
        if (result != null)
            return result;

        switch (actionid) {
            case _ACTION_RETSTR_BACK_PRESSED:
                return "0";
            case ACTION_RETSTR_GET_DEVICE_TYPE:
                return "Android";
            case ACTION_RETSTR_GET_DEVICE_OS_VERSION:
                return android.os.Build.VERSION.RELEASE;
            case _ACTION_RETSTR_GET_ANDROID_PACKAGENAME:
                return activityObj.getPackageName();
            case ACTION_RETSTR_GET_ALBUM_PATH:
            case ACTION_RETSTR_TEMPORARY_PATH:
                // The album path and the temporary path both resolve to the app-specific external
                // "game" folder.
                return activityObj.getExternalFilesDir("game").getAbsolutePath();
            case ACTION_RETSTR_GET_THISAPP_VERSION_NAME:
                return getThisAppVersionName();
            case ACTION_RETSTR_GET_DEVICE_MODEL:
                return getDeviceModel();
            case _ACTION_RETSTR_GET_ASSETS_FOLDER_FILES:
                return getAssetsFolderFiles(content);
            case _ACTION_RETSTR_ADS_VISIBLE:
                return RET_N;
            case ACTION_RETSTR_GET_DEVICE_ORIENTATION:
            case ACTION_RETSTR_ADCOLONY_IS_READY:
                return "0";
            case _ACTION_RETSTR_ADS_REALLY_VISIBLE:
                return RET_N;
            case _ACTION_RETSTR_IS_OFFERWALL_READY:
                return "0";
            case _ACTION_RETSTR_GET_ADS_REAL_SIZE:
                return "{0,0}";
            case _ACTION_RETSTR_GET_FENVABEX_CHANNEL:
                return GameChannel.getCurrentChannel();
            case _ACTION_RETSTR_GET_SYSTEM_LOCALE:
                // For example, en_US becomes en-US.
                return Locale.getDefault().toString().replaceAll("_", "-");
            case _ACTION_RETSTR_FENVABEX_ANDROID_NATIVE_VERSION:
                return "N";
            case _ACTION_RETSTR_GET_SP_ALL_KEY:
                return getGameSPAllKey();
            case _ACTION_RETSTR_HAS_PERMISSION:
                // content is a comma-separated list; Y means every listed permission is held.
                return !PermissionUtils.hasPermissions(activityObj, content.split(",")) ? "N" : "Y";
            case _ACTION_RETSTR_CHECK_NETWORK_AVAILABLE:
                return !isInternetConnected() ? "N" : "Y";
            case ACTION_RETSTR_GET_IFA:
                return "";
            case ACTION_RETSTR_GET_MAC:
                return getMacSHA1();
            case ACTION_RETSTR_GET_UDID:
                // Returns an empty string instead of null when no UDID is available.
                return OpenUDID_manager.getOpenUDID() != null ? OpenUDID_manager.getOpenUDID() : "";
            case _ACTION_RETSTR_GET_APK_SIGNATURES:
                return getApkSignatures();
            case _ACTION_RETSTR_GET_PLATFORM_STORE_NAME:
                return getAppUmengChannel();
            case _ACTION_RETSTR_GET_MOREGAME_ENABLED:
                return isMoreGameAvailable() ? "1" : "0";
            case _ACTION_RETSTR_SYSTEM_UPTIME:
                // Whole seconds since boot, sleep included; for example, 90500 ms gives "90".
                return SystemClock.elapsedRealtime() / 1000 + "";
            case _ACTION_RETSTR_CHECK_WIFI_AVAILABLE:
                return !isWifiConnected() ? "N" : "Y";
            case ACTION_RETSTR_GET_IDFA_ORIGINAL:
                return "";
            case ACTION_RETSTR_GET_DEVICE_OS_FULLNAME:
                return "Android " + android.os.Build.VERSION.RELEASE;
            case ACTION_RETSTR_GET_COMPASSBI_STYLE_DEVICE:
                return getDeviceModelFullname();
            case _ACTION_RETSTR_GET_TIME_ZONE:
                return TimeZone.getDefault().getDisplayName();
            case ACTION_RETSTR_GET_IDFV_ORIGINAL:
                return OpenUDID_manager.getOpenUDID() != null ? OpenUDID_manager.getOpenUDID() : "";
            case _ACTION_RETSTR_GET_SYSTEM_LANGUAGE:
                return Locale.getDefault().toString();
            case _ACTION_RETSTR_GET_LOCALIZED_STR:
                return getStringResourceByName(content);
        }

        return null;
    }

    /**
     * Lists the keys of the <package>.v2.playerprefs preferences joined by ##@##, with no
     * separator before the first key. It returns an empty string when there are no keys, and keys
     * come in the map's own iteration order.
     */
    private static String getGameSPAllKey() {
        SharedPreferences sp = activityObj.getSharedPreferences(activityObj.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            if(sb.length() > 0) {
                sb.append("##@##");
            }
            sb.append(key);
        }
        return sb.toString();
    }

    /**
     * Stops at the first key that is missing or empty in the meta-data, shows an alert that names
     * it, and returns false.
     */
    protected boolean checkedKey(String... keyNames) {
        for(String keyName : keyNames) {
            String key = getMetaData(keyName);
            if(key == null || key.length() ==0) {
                WJUtils.alert("ERROR", "Please put Value \""+keyName+"\" in meta-data");
                return false;
            }
        }
        return true;
    }

    /**
     * Looks the name up as a string resource of this package. An unknown name gives id 0, and
     * getString then throws Resources.NotFoundException.
     */
    private static String getStringResourceByName(String str) {

        String packageName = getPackageName();
        int resId = activityObj.getResources().getIdentifier(str, "string", packageName);
        return activityObj.getResources().getString(resId);
    }

    /**
     * Returns "unknow" if the package lookup fails.
     */
    public static String getThisAppVersionName() {
        try {
            return activityObj.getPackageManager().getPackageInfo(activityObj.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknow";
        }
    }

    public static String getPackageName() {
        return activityObj.getPackageName();
    }

    /**
     * Checks up to three sources of display size and returns true as soon as one has a
     * long-to-short ratio of at least 1.8. Without a window manager, the first check uses a fixed
     * 1.7 so the method falls through to the others. For example, 2340x1080 gives 2.17 (true) and
     * 1920x1080 gives 1.78 (false).
     */
    private static boolean isAllScreenDevice(Context context) {
        LogUtils.D("get screen ratio start...");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float ratio;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            ratio = calculateRio(dm.widthPixels, dm.heightPixels);
        } else {
            ratio = 1.7f;
        }
        if (ratio >= 1.8f) {
            return true;
        }
        Display display = activityObj.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        if (calculateRio(dm.widthPixels, dm.heightPixels) >= 1.8f) {
            return true;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return calculateRio(displayMetrics.widthPixels, displayMetrics.heightPixels) >= 1.8f;
    }

    /**
     * Always divides the longer side by the shorter, so orientation does not matter: 1080x2400 and
     * 2400x1080 both give about 2.22, and a square gives 1.0.
     */
    private static float calculateRio(int wihte, int height) {
        LogUtils.D("wh = " + wihte + " * " + height);
        float wihte_heightRatio = 0;
        if (wihte > height) {
            wihte_heightRatio = (float) wihte / height;
        } else {
            wihte_heightRatio = (float) height / wihte;
        }
        LogUtils.D("wh ratio = " + wihte_heightRatio);
        return wihte_heightRatio;
    }

    /**
     * Internal files directory with a trailing slash, so a file name can be appended directly.
     */
    public static String getWriteablePath() {
        return activityObj.getFilesDir().getPath() + "/";
    }

    /**
     * Runs on the handler's thread for each queued action. The tag is taken again from the message
     * because a newer action may have changed it since queuing. The subclass hook can then consume
     * the message. Always returns true, so unknown ids are dropped without effect.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        lastCallbackTag = msg.arg1;
        if (onHandleMessage(msg)) {
            return true;
        }

        // Can be null when the action was sent with null content, as hideSplashView does for
        // HIDE_WAITING.
        final String param = msg.getData().getString("param");
        switch (msg.what) {
            case ACTION_VOID_OPEN_URL:
                openURL(param);
                break;
            case ACTION_VOID_SENDMAIL:
            // Both go through actionSend, which reads the piped fields differently for each id.
            case ACTION_VOID_UPLOAD_PHOTO_FACEBOOK:
                actionSend(getActivity(), msg.what, param);
                break;
            case ACTION_VOID_CALLBACK_DIALOG_YESNO:
            case ACTION_VOID_CALLBACK_DIALOG_3BUTTONS:
            case ACTION_VOID_CALLBACK_DIALOG_OK:
            case ACTION_VOID_DIALOG_SHOW_WAITING:
                actionShowDialog(msg.what, param);
                break;
            case ACTION_VOID_SHOWINFO:
                Toast.makeText(activityObj, param, Toast.LENGTH_LONG).show();
                break;
            case ACTION_VOID_GAME_INIT_COMPLETE:
                gameInitComplete();
                break;
            case ACTION_IOS_SAVEPHOTO_TO_ALBUM:
                break;
            case ACTION_VOID_UMENG:
                umengEvent(param);
                break;
            case _ACTION_VOID_FORPARENTS_SHOW_DIALOG:
                showForParentsDialog(param);
                break;
            case _ACTION_VOID_CANDY_STORY:
                showCandyStory(param);
                break;
            case _ACTION_VOID_GIFT_CODE_SHOW_DIALOG:
                showGiftCodeDialog(param);
                break;
            case _ACTION_VOID_VIBRATE:
                vibrateDevice();
                break;
            // An empty permission list is ignored, and no permission callback is sent.
            case _ACTION_VOID_REQUEST_PERMISSION:
                if (TextUtils.isEmpty(param)) {
                    break;
                }
                requestPermission(param);
                break;
            case _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE:
                requestIapOnline(param);
                break;
            // A subclass can block the quit dialog by overriding canExitGame.
            case ACTION_VOID_CONFIRM_QUIT:
                if (canExitGame()) {
                    confirmQuit();
                }
                break;
            // Besides saving, logs a SaveToPhotos analytics event tagged with the device model.
            case ACTION_VOID_RESCAN_MEDIA_FILE:
                scanMediaFile(activityObj, param);
                Map<String, String> map = new HashMap<>();
                String model = getDeviceModel();
                map.put("device", model);
                MobclickAgent.onEvent(getActivity(), "SaveToPhotos", map);
                break;
            case ACTION_VOID_AWARD_SHOW_DIALOG:
                showAwardDialog(param);
                break;
            case _ACTION_VOID_CALLBACK_ARCAMERA:
                // Saved before the camera opens so mCameraToGameCallBack answers this caller.
                lastCallbackArCameraTag = lastCallbackTag;
                showCameraDialog(param);
                break;
            case _ACTION_VOID_SET_MOREGAME_EVENT_CALLBACK_ON:
                isMoreGameEventCallbackEnabled = true;
                break;
            case _ACTION_VOID_CALLBACK_PLAY_VIDEO:
                playVideo(param);
                break;
            case ACTION_VOID_RESCAN_ALBUM:
                scanMediaFile(activityObj, param);
                break;
            case ACTION_VOID_DIALOG_HIDE_WAITING:
                hideDialog(DIALOG_ID_WAITING);
                break;
            case _ACTION_VOID_CALLBACK_INAPP_PURCHASE:
                // Saved for iapSuccess and the online results, which arrive later from the store
                // code.
                lastIapCallbackTag = lastCallbackTag;
                requestIap(param);
                break;
            case _ACTION_VOID_MOREGAME_SHOW_BUTTON:
                showMoreGameButton(param);
                break;
            case _ACTION_VOID_MOREGAME_HIDE_BUTTON:
                hideMoreGameButton();
                break;
            case _ACTION_VOID_MOREGAME_UPDATE:
            case _ACTION_VOID_MOREGAME_SET_FOLDER:
                break;
            case _ACTION_VOID_RATE_CHECK_ONSTARTUP:
                checkRatingOnStartup(param);
                break;
            case _ACTION_VOID_RATE_PROMPT:
                promptForRating(param);
                break;
            case _ACTION_VOID_MOREGAME_SHOW_DIALOG:
                // Records a promo click unless the engine already reported one through
                // MOREGAME_BUTTON_CLICK, then clears the flag for the next show.
                if (!MGClickEventSended) {
                    PromoAdTrackManager.trackPromoClicked(null, true, null, null, PromoAdTrackManager.POSITION_MGM_SELF, null);
                }
                showMoreGameDialog(param);
                MGClickEventSended = false;
                break;
            case ACTION_VOID_CALLBACK_TALKING_START_RECORD:
                talkingStartRecord(param);
                break;
            case ACTION_VOID_TALKING_STOP_RECORD:
                LBTalking.getInstance().stopRecord();
                break;
            case ACTION_VOID_CALLBACK_TALKING_START_PLAY:
                talkingStartPlayLast(param);
                break;
            case ACTION_VOID_TALKING_STOP_PLAYING:
                // Any value other than "0" counts as pressed.
                boolean pressed = !param.equals("0");
                LBTalking.getInstance().stopPlaying(pressed);
                break;
            case _ACTION_VOID_CALLBACK_MOREGAME_DATA_READY:
                notifyUnityMGDataChange(param);
                break;
            case _ACTION_VOID_MOREGAME_BUTTON_SHOW:
                PromoAdTrackManager.trackPromoShown(null, true, null, null, param, null);
                break;
            case _ACTION_VOID_MOREGAME_BUTTON_CLICK:
                MGClickEventSended = true;
                PromoAdTrackManager.trackPromoClicked(null, true, null, null, param, null);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Requests all comma-separated permissions together and replies Y when they are granted. On
     * denial, if any permission is permanently denied, a settings dialog gives a second chance;
     * otherwise it replies N. Replies use lastCallbackTag as it stands when the result arrives.
     */
    private void requestPermission(String permissions) {
        PermissionUtils
                .with(getActivity())
                .runtime()
                .permission(permissions.split(","))
                .rationale(new RuntimeDefaultRationale())
                .onGranted(granted -> {
                    requestPermissionSuccess();
                })
                .onDenied(denied -> {
                    if (PermissionUtils.hasAlwaysDeniedPermission(getActivity(), denied)) {
                        showSettingDialog(getActivity(), denied);
                    } else {
                        requestPermissionFailed();
                    }
                })
                .start();
    }

    /**
     * Builds a localized list of the denied permission names joined by a resource separator and
     * shows it in a dialog that cannot be cancelled. Settings re-checks all listed permissions on
     * return and replies Y only if all are granted; Cancel replies N.
     */
    private void showSettingDialog(Activity activity, List<String> permissions) {
        String separator = activity.getString(R.string.dialog_rationale_msg2_sep);
        StringBuilder names = new StringBuilder();
        for (String name : Permission.transformText(activity, permissions)) {
            if (names.length() > 0) {
                names.append(separator);
            }
            names.append(name);
        }
        String message = activity.getResources().getString(R.string.dialog_rationale_setting_msg2,
                names.toString());
        new NoNavigationDialog.MyBuilder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_setting, (dialog, which) -> {
                    PermissionUtils.with(getActivity())
                            .runtime()
                            .setting()
                            .onComeback(() -> {
                                String[] permissionArray = permissions.toArray(new String[0]);
                                if (PermissionUtils.hasPermissions(getActivity(), permissionArray)) {
                                    requestPermissionSuccess();
                                } else {
                                    requestPermissionFailed();
                                }
                            })
                            .start();
                })
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> {
                    requestPermissionFailed();
                }).show();
    }

    /**
     * Copies an existing image file into the shared image collection. A missing file is only
     * logged, with no toast or callback. On Q and later the write goes through MediaStore on the
     * worker thread; earlier versions must obtain the storage permission first.
     */
    private void scanMediaFile(Activity activity, final String filePath) {
        Log.d("WJUtils", "scanMediaFile: " + Thread.currentThread().getName());
        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.W("scan image imageFile failed. imageFile is not exists. " + filePath);
            return;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSingleThreadExecutor.execute(() -> {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                boolean success = true;
                // IS_PENDING 1 hides the new row from other apps until it is cleared after the
                // write.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                if (uri != null) {
                    try (ParcelFileDescriptor descriptor =
                          contentResolver.openFileDescriptor(uri, "w", null)) {
                        if (descriptor == null) {
                            Log.w("WJUtils", "scan image imageFile failed. ParcelFileDescriptor is null.");
                            return;
                        }
                        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                        FileOutputStream os = new FileOutputStream(fileDescriptor);
                        // The file is re-encoded as JPEG at quality 100, whatever its original
                        // format.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                        os.close();
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                    // Runs after a successful copy and after an IOException alike, so the row is
                    // published in both cases; only the toast reflects the outcome.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    contentResolver.update( uri, values, null, null);
                    boolean finalSuccess = success;
                    // The toast is posted to the handler because this code runs on the worker
                    // thread.
                    handler.post(() -> {
                        LogUtils.D("androidQ save to album complete " + uri);
                        Toast.makeText(activity.getApplicationContext(), finalSuccess ? R.string.save_successfully : R.string.save_failed, Toast.LENGTH_SHORT).show();
                    });
                }

            });
        } else {
            Log.d("WJUtils", "step 1");
            requestStoragePermission(activity, file);
        }
    }

    /**
     * Save path for versions before Q. When permission is granted, it saves through
     * scanMediaFileLowerApi. On denial, a permanent denial, or a storage denial on devices whose
     * manufacturer string matches the checked name, leads to a settings dialog. Any other denial
     * asks again by calling this method once more, so the request repeats for as long as the user
     * refuses.
     */
    private void requestStoragePermission(Activity activity, File file) {
        PermissionUtils.with(activity)
                .runtime()
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .rationale((context, permissions, executor) -> {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.permission_rationale_title)
                            .setMessage(R.string.permission_rationale_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok_button_text, (di, which) -> {
                                executor.execute();
                            })
                            .setNegativeButton(R.string.cancel_button_text, (di, which) -> {
                                Toast.makeText(context.getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                            }).show();
                    wrapperDialog(dialog);
                })
                .onGranted(granted -> {
                    scanMediaFileLowerApi(activity, file);
                })
                .onDenied(denied -> {
                    if (PermissionUtils.hasAlwaysDeniedPermission(activity, denied) ||
                            (Build.MANUFACTURER.toLowerCase().contains("vivo")
                                    && denied.contains(Permission.WRITE_EXTERNAL_STORAGE))) {
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setTitle(R.string.permission_rationale_title)
                                .setMessage(R.string.permission_setting_message)
                                .setPositiveButton(R.string.dialog_button_setting, (di, which) -> {
                                    PermissionUtils.with(activity)
                                            .runtime()
                                            .setting()
                                            .onComeback(() -> {
                                                if (PermissionUtils.hasPermissions(activity, Permission.WRITE_EXTERNAL_STORAGE)) {
                                                    scanMediaFileLowerApi(activity, file);
                                                } else {
                                                    Toast.makeText(activity.getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                                                }
                                            })
                                            .start();
                                })
                                .setNegativeButton(R.string.dialog_button_cancel, (di, which) -> {
                                    Toast.makeText(activity.getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                                }).show();
                        wrapperDialog(dialog);
                    } else {
                        requestStoragePermission(activity, file);
                    }
                }).start();
    }

    /**
     * insertImage copies the file into the image store and shows a success toast when no exception
     * is thrown. Missing-file and security failures are only logged.
     */
    private static void scanMediaFileLowerApi(Context context, File file) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            String uri = MediaStore.Images.Media.insertImage(contentResolver, file.getPath(), file.getName(), "game screenshots");
            Toast.makeText(context.getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
            Log.d("WJUtils", "android lower save to album complete " + uri);
        } catch (FileNotFoundException e) {
            Log.w("WJUtils", "android lower save to album failed. file not found.");
        } catch(SecurityException e) {
            Log.w("WJUtils", "android lower save to album failed. permission denied.");
        }
    }

    /**
     * Without microphone permission, it requests it and, once granted, calls itself again with the
     * same data; denial shows a toast and sends nothing. With permission, it forwards playback
     * events to the engine as "started", "stoped" and "haveSound" under the current tag.
     */
    private void talkingStartRecord(final String dataStr) {
        if (!PermissionUtils.hasPermissions(getActivity(), Permission.RECORD_AUDIO)) {
            PermissionUtils.with(getActivity())
                    .runtime()
                    .permission(Permission.RECORD_AUDIO)
                    .rationale(new RuntimeDefaultRationale())
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtils.show(R.string.failed_record_audio_permission_denied);
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            talkingStartRecord(dataStr);
                        }
                    }).start();
            return;
        }

        LBTalking.getInstance().setCallback(new LBTalking.Callback() {
            @Override
            public void onTalkingPlayingStarted() {
                call_cpp_back("started");
            }

            @Override
            public void onTalkingPlayingStoped() {
                call_cpp_back("stoped");
            }

            @Override
            public void onTalkingPlayingBlowed() {
                call_cpp_back("haveSound");
            }
        });
        String packageName = getPackageName();
        // Packages whose name contains this string use the blow-detection recorder and ignore
        // dataStr.
        if (packageName.contains("com.fenvabex.candycarnival")) {
            LBTalking.getInstance().startRecordForBlowCheck();
            return;
        }
        // Expects five comma-separated fields: angle, record time, send interval, an auto-send
        // flag where "1" means true, and a voice factor, for example "0,5,0.5,1,1.2".
        String[] args = dataStr.split(",");
        if (args != null && args.length > 0) {
            float angle = Float.parseFloat(args[0]);
            float recordTime = Float.parseFloat(args[1]);
            float sendInterval = Float.parseFloat(args[2]);
            boolean isAutoSend = args[3].equals("1");
            float voiceFactor = Float.parseFloat(args[4]);
            LBTalking.getInstance().startRecord(angle, recordTime, sendInterval, isAutoSend, voiceFactor);
        }
    }

    private void talkingStartPlayLast(final String dataStr) {
        // dataStr is a single float angle.
        float angle = Float.parseFloat(dataStr);
        LBTalking.getInstance().playLastRecord(angle);
    }

    /**
     * Parses either "message" or "title|message|btn1|btn2|btn3". With fewer than five fields, the
     * first missing index throws inside the try and later values stay empty. For example,
     * "Quit?|Sure?|Yes|No" sets title, message, type 1, btn1 Yes and btn2 No, and leaves btn3
     * empty.
     */
    private void actionShowDialog(int actionid, final String param) {
        int id = DIALOG_ID_OK_NO_TITLE;
        int type = 0;
        String message = "";
        String title = "";
        String btnText1 = "";
        String btnText2 = "";
        String btnText3 = "";
        String[] buffer = param.split("\\|");
        if (buffer.length > 0) {
            try {
                if (buffer.length == 1) {
                    message = buffer[0];

                } else {
                    title = buffer[0];
                    message = buffer[1];
                    type = 1;
                    btnText1 = buffer[2];
                    btnText2 = buffer[3];
                    btnText3 = buffer[4];
                }
            } catch (Exception ignore) {
            }
        }

        // YESNO and OK choose the titled or untitled dialog id from type. 3BUTTONS builds its
        // dialog directly and bypasses the cache.
        switch (actionid) {
            case ACTION_VOID_CALLBACK_DIALOG_YESNO:
                id = type != 0 ? DIALOG_ID_YESNO_TITLE : DIALOG_ID_YESNO_NO_TITLE;
                break;
            case ACTION_VOID_CALLBACK_DIALOG_3BUTTONS:
                showDialog3Buttons(title, message, btnText1, btnText2, btnText3);
                return;
            case ACTION_VOID_CALLBACK_DIALOG_OK:
                id = type != 0 ? DIALOG_ID_OK_TITLE : DIALOG_ID_OK_NO_TITLE;
                break;
            case ACTION_VOID_DIALOG_SHOW_WAITING:
                id = DIALOG_ID_WAITING;
                break;
        }

        showDialog(id, title, message);
    }

    /**
     * Dismisses any cached dialog with the same id, builds a new one, caches and shows it, then
     * applies the immersive flags to its window.
     */
    private void showDialog(int dialogId, String title, String message) {
        Dialog dialog = dialogCacheMap.get(dialogId);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogCacheMap.remove(dialog);
        }

        dialog = createDialog(dialogId, title, message);
        dialogCacheMap.put(dialogId, dialog);
        dialog.show();
        wrapperDialog(dialog);
    }

    /**
     * hide keeps the dialog in the cache, so clearDialog still dismisses it later.
     */
    private static void hideDialog(int dialogId) {
        Dialog dialog = dialogCacheMap.get(dialogId);
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /**
     * Called from onPause: dismisses every cached dialog and empties the cache, so these dialogs
     * never outlive a pause.
     */
    private static void clearDialog() {
        for (Integer dialogId : dialogCacheMap.keySet()) {
            Dialog dialog = dialogCacheMap.get(dialogId);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogCacheMap.clear();
    }

    /**
     * Yes/no dialogs reply "Y" or "N", with cancel counting as "N". OK dialogs reply "O", the
     * waiting dialog replies nothing, and the quit dialog calls exitGame on yes. None can be
     * cancelled by the user, so the cancel listeners fire only if code cancels the dialog. Replies
     * use the tag current at click time.
     */
    private Dialog createDialog(int id, String title, String message) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ID_YESNO_TITLE:
            case DIALOG_ID_YESNO_NO_TITLE:
                String yes = activityObj.getApplicationContext().getString(R.string.yes_button_text);
                String no = activityObj.getApplicationContext().getString(R.string.no_button_text);
                dialog = new AlertDialog.Builder(activityObj).setTitle(title).setMessage(message).setPositiveButton(yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                call_cpp_back("Y");
                            }
                        }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        call_cpp_back("N");
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        call_cpp_back("N");
                    }
                }).setCancelable(false).create();
                break;
            case DIALOG_ID_OK_TITLE:
            case DIALOG_ID_OK_NO_TITLE:
                String ok = activityObj.getApplicationContext().getString(R.string.ok_button_text);
                dialog = new AlertDialog.Builder(activityObj).setTitle(title).setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        call_cpp_back("O");
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        call_cpp_back("O");
                    }
                }).setCancelable(false).create();
                break;
            case DIALOG_ID_WAITING:
                ProgressDialog progressDialog = new ProgressDialog(activityObj);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
                break;
            case DIALOG_ID_CONFIRM_QUIT:
                dialog = new AlertDialog.Builder(activityObj).setTitle(title).setMessage(message).setPositiveButton(activityObj
                        .getResources().getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                }).setNegativeButton(activityObj.getResources().getString(R.string.dialog_button_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create();
                break;
            default:
                throw new RuntimeException("unimplement createDialog Id: " + id);
        }
        return dialog;
    }

    /**
     * Notifies the analytics library before finishing the activity.
     */
    protected void exitGame() {
        MobclickAgent.onKillProcess(activityObj);
        if (activityObj != null) {
            activityObj.finish();
        }
    }

    /**
     * Copies "title" and "text" from the bundle; only an AlertDialog gets the message.
     */
    private static void prepareDialog(int id, Dialog dialog, Bundle args) {
        dialog.setTitle(args.getString("title"));
        if ((dialog instanceof AlertDialog)) {
            ((AlertDialog) dialog).setMessage(args.getString("text"));
        }
    }

    /**
     * Accepts "title|message" or just "message" (null title). Posting to the handler lets it be
     * called from any thread.
     */
    public static void showMsgDialog(final String titleAndMsg) {
        handler.post(new Runnable() {
            public void run() {
                String[] buffer = titleAndMsg.split("\\|");
                if (buffer.length > 1) {
                    WJUtils.alert(buffer[0], buffer[1]);
                } else {
                    WJUtils.alert(null, buffer[0]);
                }
            }
        });
    }

    /**
     * Expects "x|path|text": the first field is skipped and the text is optional.
     */
    public void uploadPhotoToFacebook(String param) {
        String[] args = param.split("\\|");
        String imageFileName = args[1];
        String text = "";
        if (args.length >= 3) {
            text = args[2];
        }
        shareMsg(activityObj.getApplicationContext().getString(R.string.share_title), "", text, imageFileName);
    }

    /**
     * Shares the file through a chooser. From N onward a FileProvider uri with authority
     * <package>.base.gamefileprovider is used, earlier a file uri. A missing file turns this into
     * a text-only share. Completion comes back through onActivityResult with
     * REQUEST_CODE_SHARE_PHOTO.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String path) {
        Log.d("WJUtils", "params = " + path);
        Uri imageUri = null;
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (file.exists()) {
                imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".base.gamefileprovider", file);
            }
        } else if (file.exists()) {
            imageUri = Uri.fromFile(file);
        }
        Log.d("WJUtils", "imageUri = " + imageUri);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgText);
        if (imageUri != null) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("text/plain");
        }
        // setFlags replaces earlier flags; the read grant is then added on top so the receiving
        // app can open the content uri.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        try {
            Log.d("WJUtils", "start intent");
            activityObj.startActivityForResult(Intent.createChooser(shareIntent, activityTitle), REQUEST_CODE_SHARE_PHOTO);
        } catch (Exception ex) {
            String msg = activityObj.getApplicationContext().getString(R.string.no_app_for_action);
            Toast.makeText(activityObj, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A value containing ||| opens its first part in the in-app web view under the privacy title.
     * Otherwise, links starting with market or appmarket are rewritten to this app's store page
     * and sent to a store app chosen by package-name suffix, and other urls open as given. If no
     * app takes the intent, a toast names the store.
     */
    public static void openURL(String url) {
        String[] args = url.split("\\|\\|\\|");
        if (args.length > 1) {
            showInnerWebView(args[0], activityObj.getString(R.string.privacy_detail_text_title));
            return;
        }
        String type = activityObj.getResources().getString(R.string.str_appstore_name_default);
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            if (url.startsWith("appmarket") || url.startsWith("market")) {
                uri = Uri.parse("market://details?id=" + getPackageName());
                if (getPackageName().endsWith("huawei")) {
                    intent.setPackage("com.huawei.appmarket");
                    type = activityObj.getResources().getString(R.string.str_appstore_name_huawei);
                } else if (getPackageName().endsWith("nearme.gamecenter")) {
                    String packageName = "com.oppo.market";
                    try {
                        // Uses the second store package when it is installed, and the first one
                        // otherwise.
                        activityObj.getPackageManager().getApplicationInfo("com.heytap.market", 0);
                        packageName = "com.heytap.market";
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    intent.setPackage(packageName);
                    type = activityObj.getResources().getString(R.string.str_appstore_name_oppo);
                } else if (getPackageName().endsWith(".mi")) {
                    intent.setPackage("com.xiaomi.market");
                    type = activityObj.getResources().getString(R.string.str_appstore_name_mi);
                } else if (getPackageName().endsWith(".vivo")) {
                    intent.setPackage("com.bbk.appstore");
                    type = activityObj.getResources().getString(R.string.str_appstore_name_vivo);
                } else if (getPackageName().endsWith(".m4399")) {
                    intent.setPackage("com.m4399.gamecenter");
                    type = activityObj.getResources().getString(R.string.str_appstore_name_4399);
                }
            }

            intent.setData(uri);
            activityObj.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            String msg = activityObj.getResources().getString(R.string.str_inter_intent_failed);
            msg = String.format(msg, type);
            Toast.makeText(activityObj.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SENDMAIL expects "address|subject|body|photoPath"; the share action expects
     * "x|photoPath|body". A missing field stops parsing at that index and leaves the later values
     * null, which skips their extras.
     */
    private void actionSend(Activity activity, int actionid, String message) {
        Intent sendIntent = null;
        String title = null;
        String mailAddr = null;
        String mailTitle = null;
        String mailContent = null;
        String photoPath = null;
        try {
            String[] args = message.split("\\|");
            if (actionid == ACTION_VOID_SENDMAIL) {
                title = activity.getString(R.string.mail_title);
                mailAddr = args[0];
                mailTitle = args[1];
                mailContent = args[2];
                photoPath = args[3];
            } else if (actionid == ACTION_VOID_UPLOAD_PHOTO_FACEBOOK) {
                title = activity.getString(R.string.share_title);
                photoPath = args[1];
                mailContent = args[2];
            }
        } catch (IndexOutOfBoundsException e) {
            Log.w("WJUtils", "sending mail waring. IndexOutOfBoundsException. ");
        }

        sendIntent = new Intent(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(mailAddr)) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddr });
        }
        if (!TextUtils.isEmpty(mailTitle)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
        }
        if (!TextUtils.isEmpty(mailContent)) {
            // For channels that are not foreign, text containing a play.google.com/store link is
            // cut at the first blank line, or at the link if there is none, and a localized
            // store-search hint is appended. For example, "Play now\n\n<link>" becomes "Play
            // now\n" plus the hint.
            boolean needEdit = isForeignChannel || !mailContent.contains("https://play.google.com/store");
            if (!needEdit) {
                int end = mailContent.indexOf("\n\n");
                mailContent = mailContent.substring(0, end >= 0 ? end : mailContent.indexOf("https://play.google.com/store"));
                mailContent = mailContent + "\n" + "请打开“软件商店”搜索“" + AppInfoUtils.getAppName() + "”。";
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
        }
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(photoPath)) {
            Uri screenshotUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                screenshotUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".base.gamefileprovider", new File(photoPath));
            } else {
                screenshotUri = Uri.fromFile(new File(photoPath));
            }

            if (screenshotUri != null) {
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // Only the share action waits for a result, which then triggers the sharePhotoCompleted
        // notification.
        if (actionid == ACTION_VOID_UPLOAD_PHOTO_FACEBOOK) {
            activity.startActivityForResult(Intent.createChooser(sendIntent, title), REQUEST_CODE_SHARE_PHOTO);
        } else {
            activity.startActivity(Intent.createChooser(sendIntent, title));
        }
    }

    public void onStart() {
        onActivityStart();
    }

    /**
     * Unity hosts keep the product list under external files and native hosts under internal
     * files. A failure to build the path is logged and the sync is skipped.
     */
    protected void syncIapInfoFormServer(String serverUrl) {
        try {
            String productFilePath = getActivity().getFilesDir().getPath() + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
            if (activityInterface.isUnity()) {
                productFilePath = getActivity().getExternalFilesDir(null).getPath() + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
            }
            WJIapSync.getInstance().startSyncIapInfo(serverUrl, productFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            WJLog.LOGE("get iapFilePath failed...");
        }
    }

    /**
     * Records the time and pause flag, hides the rating prompt and pauses any video, then informs
     * the engine: native hosts get callback id 15 with "O", Unity hosts the background action.
     * Cached dialogs are dismissed before the subclass hook runs.
     */
    public void onPause() {
        onPausedTime = System.currentTimeMillis();
        isPaused = true;
        WJRate.hidePromptDialog();
        pausePlayVideo();
        if (!activityInterface.isUnity()) {
            callbackPlatform(15, "O", -1);
        } else {
            callbackPlatform(0, "", _UNITY_ACTION_VOID_APP_ENTER_BACKGROUND);
        }
        clearDialog();
        onActivityPause();
    }

    /**
     * Foreground is reported to Unity only after a pause, so the first resume after start sends
     * nothing. isPaused is cleared last so the subclass hook still sees the paused state.
     */
    public void onResume() {
        onResumeTime = System.currentTimeMillis();
        resumePlayVideo();
        if (isPaused && activityInterface.isUnity()) {
            callbackPlatform(0, "", _UNITY_ACTION_VOID_APP_ENTER_FOREGROUND);
        }
        onActivityResume();
        isPaused = false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Raises the overlay above its siblings on every focus change, gained or lost.
        relativeLayout.bringToFront();
    }

    public void onStop() {
        onActivityStop();
    }

    /**
     * Shuts down the libraries, reports CONFIRM_QUIT with tag 0 while the interface still exists,
     * and only then nulls the static activity and interface.
     */
    public void onDestroy() {
        FenvabexCamera.getInstance().destory();
        FenvabexPromo.destroy(getActivity());
        FenvabexTracking.destroy();
        call_cpp_back(0, "", ACTION_VOID_CONFIRM_QUIT);
        activityObj = null;
        activityInterface = null;
    }

    private void gameInitComplete() {
        hideSplashView();
    }

    /**
     * The player releases itself when playback completes; if create returns null, the resulting
     * exception is caught.
     */
    public void playFenvabexSound() {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(activityObj.getApplicationContext(), R.raw.titlesound);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier splash and inflates the layout into the overlay. It hides the notice
     * rows when notifications are off and shows the gift code unless the code is empty or "****".
     * It then starts the three-second minimum that hideSplashView waits out.
     */
    public void showSplashView(int bgImageId, boolean isNotificationsEnabled, String giftCode) {
        WJLog.LOGD("showSplash");
        splashIsShowing = true;
        releaseSplashView();

        LayoutInflater mInflater = LayoutInflater.from(activityObj);
        splashView = mInflater.inflate(R.layout.fenvabex_splash_layout, null);
        TextView notificationTitle = splashView.findViewById(R.id.tv_notice_title);
        TextView notificationSummary = splashView.findViewById(R.id.tv_notice);
        TextView giftCodeView = splashView.findViewById(R.id.tv_game_code);

        if (bgImageId > 0) {
            ImageView bgImage = splashView.findViewById(R.id.imageView);
            bgImage.setImageResource(bgImageId);
        }
        if (!isNotificationsEnabled) {
            notificationSummary.setVisibility(View.GONE);
            notificationTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(giftCode) && !"****".equals(giftCode)) {
            giftCodeView.setText(giftCode);
        }

        relativeLayout.addView(splashView);
        splashView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        splashViewDelay = 3000;
        splashStartTime = System.currentTimeMillis();
    }

    public void hideSplashView() {
        WJLog.LOGD("hideSplash start");
        // Remaining share of the three seconds: called 1200 ms after showing, it waits 1800 ms. A
        // negative value runs at once, as it does when no splash was ever shown.
        final long delay = splashViewDelay - (System.currentTimeMillis() - splashStartTime);
        handler.postDelayed(new Runnable() {
            public void run() {
                // With no splash, only the waiting dialog is hidden. Unity hosts drop the splash
                // at once, and native hosts fade it out over 500 ms.
                if (splashView == null) {
                    WJUtils.cpp_actionvoid(ACTION_VOID_DIALOG_HIDE_WAITING, null);
                    onSplashClosed();
                    return;
                }

                if (activityInterface.isUnity()) {
                    releaseSplashView();

                    onSplashClosed();
                    return;
                }

                splashView.clearAnimation();

                AlphaAnimation splashAnimation = new AlphaAnimation(1.0F, 0.0F);
                splashAnimation.setDuration(500);
                splashAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        releaseSplashView();

                        onSplashClosed();
                    }
                });

                splashView.startAnimation(splashAnimation);
            }
        }, delay);
    }

    private void onSplashClosed() {
        WJLog.LOGD("hideSplash complete");
        splashIsShowing = false;
    }

    /**
     * Makes the view invisible and drops the reference; the view itself stays attached to the
     * overlay.
     */
    private void releaseSplashView() {
        if (splashView == null) {
            return;
        }
        splashView.setVisibility(View.INVISIBLE);

        splashView = null;
    }

    private void confirmQuit() {
        showDialog(DIALOG_ID_CONFIRM_QUIT, activityObj.getResources().getString(R.string.quit_dialog_title), activityObj.getResources().getString(
                R.string.quit_dialog_text));
    }

    /**
     * Draws an opaque rounded rectangle, then the bitmap with SRC_IN, so only pixels inside the
     * rounded shape remain. pixels is the corner radius. Null input gives null, and the input
     * bitmap is not modified.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xFF424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns the text after the last slash; a url with no slash is returned whole, since -1 + 1 =
     * 0.
     */
    public static String getUrlFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Reads from the "userdatas" preferences; a missing key yields an empty string.
     */
    public static String readSharedPreferences(String key) {
        return readSharedPreferences(key, "");
    }

    public static String readSharedPreferences(String key, String defaultValue) {
        SharedPreferences settings = activityObj.getSharedPreferences("userdatas", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * An empty or non-numeric stored value falls back to defaultValue.
     */
    public static int readSharedPreferencesInt(String key, int defaultValue) {
        String string = readSharedPreferences(key);
        if ("".equals(string)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public static void writeSharedPreferences(String key, String value) {
        SharedPreferences settings = activityObj.getSharedPreferences("userdatas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        writeSharedPreferences(key, String.valueOf(value));
    }

    /**
     * Expects four integers, "x,y,gravity,style", and places the promo button on the overlay.
     */
    private void showMoreGameButton(String position) {
        String[] options = position.split(",");
        int x = Integer.parseInt(options[0]);
        int y = Integer.parseInt(options[1]);
        int gravity = Integer.parseInt(options[2]);
        int style = Integer.parseInt(options[3]);
        FenvabexPromo.promoMgm(activityObj).showButton(getAbsLayout(), x, y, gravity, style);
    }

    public static boolean isMoreGameAvailable() {
        return FenvabexPromo.promoMgm(activityObj).isAvailable();
    }

    public void hideMoreGameButton() {
        FenvabexPromo.promoMgm(getActivity()).hideButton();
    }

    public void notifyUnityMGDataChange(String param) {
        FenvabexPromo.promoMgm(getActivity()).notifyUnityMGButtonDataChange();
    }

    /**
     * Returns the SIM operator code, or an empty string when no telephony service or code is
     * available.
     */
    public static String getMNC() {
        TelephonyManager telephonyManager = (TelephonyManager) activityObj.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String simOperator = telephonyManager.getSimOperator();
        return simOperator == null ? "" : simOperator;
    }

    /**
     * The flag is stored as the string "1" or "0" through the int helpers.
     */
    public static boolean isPurchasedAnything() {
        return readSharedPreferencesInt("purchasedFlag", 0) == 1;
    }

    public static void setPurchasedAnything(boolean purchased) {
        writeSharedPreferencesInt("purchasedFlag", purchased ? 1 : 0);
    }

    public void showMoreGameDialog(String param) {
        FenvabexPromo.promoMgm(getActivity()).show();
    }

    /**
     * Any exception, such as a missing permission, is reported as not connected.
     */
    public static boolean isInternetConnected() {
        boolean isConnected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) activityObj.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception ignore) {
        }
        return isConnected;
    }

    /**
     * True only when the active network is connected and of type TYPE_WIFI; exceptions count as
     * false.
     */
    public static boolean isWifiConnected() {
        boolean isWifi = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) activityObj.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (cm != null) {
                activeNetwork = cm.getActiveNetworkInfo();
            }
            isWifi =(
                    activeNetwork != null &&
                            activeNetwork.isConnected() &&
                            activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);

        } catch (Exception ignore) {
        }
        return isWifi;
    }

    /**
     * param needs at least four comma-separated fields: the third is the rating id, and the
     * fourth, when "1", sets the boolean passed to WJRate. While the splash shows, the prompt or
     * startup check runs two seconds later instead.
     */
    private static void callRating(String param, final boolean isPromptDialog) {
        String[] temp = param.split(",");
        String text = activityObj.getResources().getString(R.string.rate_dialog_text);
        String id = temp[2];
        final WJRate rate = WJRate.sharedRate(activityObj, "", text, id, "1".equals(temp[3]));
        if (splashIsShowing) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isPromptDialog) {
                        rate.promptForRating();
                    } else {
                        rate.checkRatingOnStartup();
                    }
                }
            }, 2000);
            return;
        }

        if (isPromptDialog) {
            rate.promptForRating();
        } else {
            rate.checkRatingOnStartup();
        }
    }

    public static void promptForRating(String param) {
        callRating(param, true);
    }

    public static void checkRatingOnStartup(String param) {
        callRating(param, false);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Avoids repeating the brand when the model already starts with it. With brand "Abc", model
     * "Abc 5" stays as it is and model "Z5" becomes "Abc Z5".
     */
    public static String getDeviceModelFullname() {
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(brand) ? model : brand + " " + model;
    }

    /**
     * Returns "0" before start or when the subclass keeps the default.
     */
    public static String onBackPressed() {
        return getInstance() != null ? getInstance().onBackKeyPressed() : "0";
    }

    /**
     * Replies "1", "2" or "3" according to the button pressed. The second and third buttons appear
     * only with non-empty text, and cancel counts as "3" only when the third exists. The dialog is
     * not cached, so clearDialog on pause leaves it in place.
     */
    private void showDialog3Buttons(String title, String message, String btnText1, String btnText2, String btnText3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityObj).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                call_cpp_back("1");
            }
        });
        if (!TextUtils.isEmpty(btnText2)) {
            builder.setNeutralButton(btnText2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    call_cpp_back("2");
                }
            });
        }
        if (!TextUtils.isEmpty(btnText3)) {
            builder.setNegativeButton(btnText3, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    call_cpp_back("3");
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    call_cpp_back("3");
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        wrapperDialog(dialog);
    }

    /**
     * Applied after show. Any exception is only logged, and the dialog keeps its normal system
     * bars.
     */
    private static void wrapperDialog(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            View v = window.getDecorView();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Immersive sticky full screen with hidden navigation bar.
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            WJLog.LOGD("dialog window full failed.");
        }
    }

    /**
     * param is "dir|suffix". Returns each matching asset name followed by "|", for example
     * "a.png|b.png|", or an empty string on an IO error or when nothing matches.
     */
    private static String getAssetsFolderFiles(String param) {
        String[] params = param.split("\\|");
        String dirName = params[0];
        String suffix = params[1];
        AssetManager manager = activityObj.getAssets();
        String[] dirs;
        try {
            dirs = manager.list(dirName);
        } catch (IOException e) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(String file : dirs) {
            if(file.endsWith(suffix)) {
                sb.append(file);
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public static void showInnerWebView(String url, String title) {
        showInnerWebView(url, title, 0, null);
    }

    /**
     * title is only logged; WJAwardDialog receives an empty title.
     */
    public static void showInnerWebView(String url, String title, int callbackAction, WJAwardDialog.Callback callback) {
        WJLog.LOGD("show inner webview:" + title + ", " + url);
        WJAwardDialog.show(activityObj, url, "", callbackAction, callback);
    }

    /**
     * A single field opens as is. Otherwise "appKey|baseUrl" gets a query with app id, platform,
     * udid, hashed MAC and language, joined with ? or & depending on whether baseUrl already has a
     * query.
     */
    public void showAwardDialog(String param) {
        String title = activityObj.getApplicationContext().getString(R.string.award_dialog_title);
        String[] temp = param.split("\\|");
        if (temp.length == 1) {
            showInnerWebView(param, title);
            return;
        }
        String appKey = temp[0];
        String baseUrl = temp[1];
        String platform = getPlatformName();
        String udid = OpenUDID_manager.getOpenUDID();
        String mac = getMacSHA1();
        StringBuilder sb = new StringBuilder(baseUrl);
        if (baseUrl.indexOf('?') < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append("appId=").append(appKey)
                .append("&platform=").append(platform)
                .append("&likeInfo.udid=").append(udid)
                .append("&likeInfo.mac=").append(mac)
                .append("&lang=").append(Locale.getDefault().getLanguage());
        showInnerWebView(sb.toString(), title);
    }

    public void showGiftCodeDialog(String param) {
        WJGiftCodeDialog.show(activityObj);
    }

    /**
     * Requires "appKey|baseUrl" and appends app id, platform name as devicetype, and language,
     * using ? or & as in showAwardDialog.
     */
    public void showForParentsDialog(String param) {
        String[] temp = param.split("\\|");
        String appKey = temp[0];
        String baseUrl = temp[1];
        String channel = getPlatformName();
        String lang = Locale.getDefault().getLanguage();
        StringBuilder sb = new StringBuilder(baseUrl);
        if (baseUrl.indexOf('?') < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append("appId=");
        sb.append(appKey);
        sb.append("&devicetype=");
        sb.append(channel);
        sb.append("&os_lang=");
        sb.append(lang);

        String title = activityObj.getApplicationContext().getString(R.string.for_parents_title);
        showInnerWebView(sb.toString(), title);

    }

    public void showCandyStory(String param) {
        String title = activityObj.getApplicationContext().getString(R.string.candy_story_title);
        // Passing the action id lets the dialog's close callback report CANDY_STORY_CLOSED to the
        // engine with tag 0.
        showInnerWebView(param, title, _ACTION_VOID_CANDY_STORY, new WJAwardDialog.Callback() {
            @Override
            public void onClose(int action) {
                WJUtils.call_cpp_back(0, "", _ACTION_VOID_CALLBACK_CANDY_STORY_CLOSED);
            }
        });
    }

    public void showCameraDialog(String param) {
        FenvabexCamera.getInstance().showCamera(param, mCameraToGameCallBack);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share request is reported to the engine, whatever its result code.
        if (requestCode == REQUEST_CODE_SHARE_PHOTO) {
            callbackWithNotification("sharePhotoCompleted", "");
        }

    }

    public Activity getActivity() {
        return activityObj;
    }

    public WJUtilsInterface getInterface() {
        return activityInterface;
    }

    public boolean isAppPaused() {
        return isPaused;
    }

    /**
     * Compares only with SCREEN_ORIENTATION_LANDSCAPE, so sensor or reverse landscape requests
     * count as false.
     */
    public static boolean isLandscape() {
        return activityObj.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static Point getScreenSize() {
        Display disp = activityObj.getWindowManager().getDefaultDisplay();
        int x = disp.getWidth();
        int y = disp.getHeight();
        // On the model string checked here, heights of 600 and 1024 are each reduced by 20.
        if ("Kindle Fire".equals(getDeviceModel())) {
            if (y == 600) {
                y = 580;
            } else if (y == 1024) {
                y = 1004;
            }
        }
        return new Point(x, y);
    }

    /**
     * Sets the purchased flag before replying under the tag saved when the purchase started.
     */
    public static void iapSuccess(String param) {
        WJUtils.setPurchasedAnything(true);
        call_cpp_back(lastIapCallbackTag, param, _ACTION_VOID_CALLBACK_INAPP_PURCHASE);
    }

    public static void iapOnlineSuccess(String param) {
        WJUtils.setPurchasedAnything(true);
        call_cpp_back(lastIapCallbackTag, param, _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_SUCCESS);
    }

    public static void iapOnlineFailed(String param){
        call_cpp_back(lastIapCallbackTag, param, _ACTION_VOID_CALLBACK_INAPP_PURCHASE_ONLINE_FAILED);
    }

    /**
     * Login and user-info results reply under lastCallbackTag, not under a saved tag.
     */
    public static void loginSuccess(String param) {
        call_cpp_back(lastCallbackTag, param, _ACTION_VOID_CALLBACK_LOGIN_SUCCESS);
    }

    public static void loginFailed(String param) {
        call_cpp_back(lastCallbackTag, param, _ACTION_VOID_CALLBACK_LOGIN_FAILED);
    }

    public static void getUserInfoSuccess(String param) {
        call_cpp_back(lastCallbackTag, param, _ACTION_VOID_CALLBACK_GETUSERINFO_SUCCESS);
    }

    public static void getUserInfoFailed(String param) {
        call_cpp_back(lastCallbackTag, param, _ACTION_VOID_CALLBACK_GETUSERINFO_FAILED);
    }

    /**
     * Both permission results go back under CALLBACK_REQUEST_PERMISSION, with "Y" or "N".
     */
    private void requestPermissionSuccess() {
        WJUtils.call_cpp_back(lastCallbackTag, RET_Y, _ACTION_VOID_CALLBACK_REQUEST_PERMISSION);
    }

    private void requestPermissionFailed() {
        WJUtils.call_cpp_back(lastCallbackTag, RET_N, _ACTION_VOID_CALLBACK_REQUEST_PERMISSION);
    }

    public RelativeLayout getAbsLayout() {
        return relativeLayout;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 +
     * 0.5, which is 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse; 100 px at density 2.75 gives 36.36 + 0.5, which is 36.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Deletes children depth-first and stops at the first child that cannot be deleted, leaving
     * the rest in place. A plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static void alert(final String title, final String message) {
        alert(activityObj, title, message);
    }

    /**
     * Builds the dialog on the UI thread through runOnUiThread, with a single OK button that only
     * closes it.
     */
    public static void alert(final Context context, final String title, final String message) {
        activityObj.runOnUiThread(new Runnable() {

            public void run() {
                String ok = activityObj.getApplicationContext().getString(R.string.ok_button_text);
                AlertDialog.Builder builder = new AlertDialog.Builder(activityObj);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNeutralButton(ok, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                wrapperDialog(dialog);
            }

        });
    }

    /**
     * Strips colons, lowercases, parses hex pairs into bytes and hashes them with SHA-1, returning
     * 40 lowercase hex characters. Masking with 0xFF keeps bytes positive, and single digits are
     * zero-padded. "0a:1b" hashes the bytes 0x0a and 0x1b. Returns an empty string when the wifi
     * service, connection info or address is unavailable.
     */
    public static String getMacSHA1(){
        Context context = activityObj.getApplicationContext();
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifi == null){
            return "";
        }
        WifiInfo info  = wifi.getConnectionInfo();
        if(info == null){
            return "";
        }
        String macAddr = info.getMacAddress();
        if(macAddr == null || macAddr.length() == 0){
            return "";
        }
        macAddr = macAddr.replaceAll(":","").toLowerCase();
        int len = macAddr.length();
        byte[] bs = new byte[len/2];
        for(int i = 0;i <= len - 2;i += 2){
            bs[i/2] = (byte)Integer.parseInt(macAddr.substring(i,i+2),16);
        }
        byte[] digest;
        try {
            MessageDigest alg = MessageDigest.getInstance ("SHA-1");
            alg.update(bs);
            digest = alg.digest();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        StringBuilder result = new StringBuilder(digest.length*2);
        for(byte b: digest){
            String temp = Integer.toString(b & 0xFF,16);
            if(temp.length() == 1) result.append('0');
            result.append(temp);
        }

        return result.toString();
    }

    public static void vibrateDevice() {
        Vibrator vibrator = (Vibrator)activityObj.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms.
        vibrator.vibrate(500);
    }

    /**
     * Tries the key as a string first, then as an int. An int of exactly -1 cannot be told apart
     * from a missing key and gives an empty string, as do missing meta-data and a failed lookup.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = activityObj.getPackageManager()
                    .getApplicationInfo(activityObj.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String stringValue = appInfo.metaData.getString(key);
                if (stringValue != null) {
                    value = stringValue;
                } else {
                    int intValue = appInfo.metaData.getInt(key, -1);
                    if (intValue != -1) {
                        value = intValue + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Reads the key only as an int and returns it as text, or an empty string when it is absent or
     * equal to -1.
     */
    public static String getMetaDataIntString(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = activityObj.getPackageManager()
                    .getApplicationInfo(activityObj.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                int intValue = appInfo.metaData.getInt(key, -1);
                if (intValue != -1) {
                    value = intValue + "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Returns defValue when the meta-data or the key is missing, or when the package lookup fails.
     */
    public static int getMetaDataInt(String key, int defValue) {
        int value = defValue;
        try {
            ApplicationInfo appInfo = activityObj.getPackageManager()
                    .getApplicationInfo(activityObj.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getInt(key, defValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * A single field sends the event id with the device model as its value. More fields build a
     * map with the device plus event1, event2 and so on; "lvl,3,win" sends {device, event1=3,
     * event2=win}.
     */
    public static void  umengEvent(String event) {
        String[] eventArray = event.split(",");
        String eventID = eventArray[0];
        String deviceName = getDeviceModel();
        if (eventArray.length == 1) {
            MobclickAgent.onEvent(activityObj, eventID, deviceName);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("device", deviceName);
            for (int idx = 1; idx < eventArray.length; idx++) {
                map.put("event" + idx, eventArray[idx]);
            }
            MobclickAgent.onEvent(activityObj, eventID, map);
        }
    }

    /**
     * Null or empty content sends just the event name.
     */
    public static void umengEvent(String eventName, String content) {
        if (content == null || content.length() == 0) {
            umengEvent(eventName);
            return;
        }

        umengEvent(eventName + "," + content);
    }

    public static boolean isFire89() {
        String deviceName = getDeviceModel();
        // True only for these seven model codes.
        if (deviceName.equals("KFJWI") || deviceName.equals("KFJWA") || deviceName.equals("KFAPWA") || deviceName.equals("KFAPWI") || deviceName.equals("KFTHWA") || deviceName.equals("KFTHWI") || deviceName.equals("KFSOWI")) {
            return true;
        }
        return false;
    }

    public static boolean isFireKFJWI() {
        String deviceName = getDeviceModel();
        if (deviceName.equals("KFJWI")) {
            return true;
        }
        return false;
    }

    /**
     * Concatenates the hex character strings of every signing certificate with no separator;
     * returns an empty string if the package lookup fails.
     */
    private static String getApkSignatures() {
        Signature[] signatures;
        try {
            signatures = activityObj.getPackageManager().getPackageInfo(activityObj.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Signature signature : signatures) {
            sb.append(signature.toCharsString());
        }
        return sb.toString();
    }

    /**
     * UMENG_CHANNEL meta-data, or an empty string when it is absent.
     */
    public static String getAppUmengChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    public static String getAppFenvabexChannel() {
        return GameChannel.getCurrentChannel();
    }

    /**
     * param is "path|skipImage|x,y,w,h|x,y,w,h". A zero-width frame means full screen, and the
     * skip button appears only with a non-empty image and a positive-width rect. The player is
     * added to the overlay, and onPlayCompleted removes it.
     */
    protected void playVideo(String param) {
        String[] args = param.split("\\|");
        String videoPath = args[0];
        String skipImage = args[1];
        Rect skipRect = parseRectString(args[2]);
        Rect frameRect = parseRectString(args[3]);
        player = new WJMoviePlayer(getActivity());
        getAbsLayout().addView(player);
        if (frameRect.width() != 0) {
            player.setFrame(frameRect);
        } else {
            player.setFullScreen();
        }
        player.play(videoPath, this);
        WJLog.LOGD("playVideoparam: " + param);
        if (skipImage.length() > 0 && skipRect.width() > 0) {
            player.showSkipButtonOnClick(skipImage, skipRect);
        }
    }

    protected void resumePlayVideo() {
        if (player != null) {
            player.resume();
        }
    }

    protected void pausePlayVideo() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onPlayCompleted(WJMoviePlayer moviePlayer) {
        // Tells the engine with tag 0 that the video ended before removing the player view.
        callbackPlatform(0, "", _ACTION_VOID_CALLBACK_PLAY_VIDEO);
        getAbsLayout().removeView(moviePlayer);
    }

    // Parses "x,y,width,height" into a Rect.
    public static Rect parseRectString(String param) {
        String[] values = param.split(",");
        int x = Integer.parseInt(values[0]);
        int y = Integer.parseInt(values[1]);
        int width = Integer.parseInt(values[2]);
        int height = Integer.parseInt(values[3]);
        // Width and height become right and bottom by adding the origin; "10,20,100,50" gives
        // Rect(10, 20, 110, 70).
        return new Rect(x, y, width + x, height + y);
    }

    public static void onGiftCodeSuccess(String param) {
        callbackPlatform(0, param, _ACTION_VOID_CALLBACK_GIFT_CODE_SUCCESS);
    }

    /**
     * Implemented by the native engine library; callbackPlatform calls it for hosts that are not
     * Unity.
     */
    private static native void cppcallback(int callbackId, String content, int actionId);

    /**
     * Implemented on the native side.
     */
    public static native String javaActionRetString(int type, String content);

    /**
     * Return false to make the CONFIRM_QUIT action do nothing.
     */
    protected boolean canExitGame() {
        return true;
    }

    public abstract void extractObbFile();

    protected String getGAID(Context context) {
        return "";
    }

    protected abstract String getPlatformMoreGameUrl();

    public abstract String getPlatformName();

    public abstract String getStoreName();

    protected abstract void onActivityCreate();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    public void onAttachFragment(Fragment fragment) {
    }

    public String onBackKeyPressed() {
        return "0";
    }

    /**
     * Return true to keep a result from reaching the engine; the subclass then delivers it itself.
     */
    protected boolean onHandleCallbackToPlatform(int callbackId, String content, int actionId) {
        return false;
    }

    /**
     * Return true to consume a queued action before the default switch sees it.
     */
    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    /**
     * Return non-null to answer a string query before the defaults; null lets the query fall
     * through.
     */
    protected String onHandleRetStringMessage(int actionId, String content) {
        return null;
    }

    public abstract void registerIap();

    public abstract void registerNotification();

    protected abstract void requestIap(String param);

    protected void requestIapOnline(String param) {
    }

    public void requestIapServerValidation(String param) {
    }

    public abstract void unRegisterIap();

    public interface IRequestPermissionsCallBack {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Line geometry helpers built on the parametric form P = A + t(B - A).
     */
    public static class Math {
        /**
         * With a(0,0), b(2,2), c(0,2) and d(2,0), the factors come out as 0.5 and 0.5, so the
         * point is (1,1). Returns null when lineIntersect reports no crossing.
         */
        public static PointF linesIntersectPoint(PointF a, PointF b, PointF c, PointF d) {
            PointF factors = new PointF();
            if (lineIntersect(a, b, c, d, factors)) {
                PointF point = new PointF();
                point.x = a.x + factors.x * (b.x - a.x);
                point.y = a.y + factors.x * (b.y - a.y);
                return point;
            }
            return null;
        }

        /**
         * Both factors must lie in [0,1] for the crossing to fall on both segments; the example
         * above gives 0.5 and 0.5, so it is true.
         */
        public static boolean linesSegmentIntersect(PointF a, PointF b, PointF c, PointF d) {
            PointF factors = new PointF();
            return lineIntersect(a, b, c, d, factors) && factors.x >= 0.0F && factors.x <= 1.0F && factors.y >= 0.0F && factors.y <= 1.0F;
        }

        // Stores the intersection parameters along AB and CD in out.x and out.y.
        public static boolean lineIntersect(PointF a, PointF b, PointF c, PointF d, PointF out) {
            // A zero-length line has no direction, so there is no intersection to find.
            if (a.x == b.x && a.y == b.y || c.x == d.x && c.y == d.y) {
                return false;
            }
            float abX = b.x - a.x;
            float abY = b.y - a.y;
            float cdX = d.x - c.x;
            float cdY = d.y - c.y;
            float caX = a.x - c.x;
            float caY = a.y - c.y;
            // Cross product of CD and AB; it is zero when the lines are parallel.
            float denom = cdY * abX - cdX * abY;
            out.x = cdX * caY - cdY * caX;
            out.y = abX * caY - abY * caX;
            // For parallel lines, the result is whether either numerator is zero, and out keeps
            // the raw numerators without division.
            if (denom == 0.0F) {
                return out.x == 0.0F || out.y == 0.0F;
            }
            out.x /= denom;
            out.y /= denom;
            return true;
        }
    }
}
