/*
 * Answers native string queries named by an integer action code. Notch queries are computed from
 * the display cutout, and the other listed codes go to a channel configuration object created once
 * when the class loads. Answers are Y or N, a language name, or a pixel width. Unknown codes and
 * any caught exception leave the default Y, and only calls that finish without an exception are
 * logged.
 */
package com.fenvabex.jni;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.fenvabex.utils.AppInfoUtils;

public class ChannelUtils {

    /**
     * Created through ManifestParser during class initialization. If that yields null, each
     * delegated case throws a NullPointerException, and the catch below turns it into the default
     * Y.
     */
    private static final JNIChannelHandler CHANNEL_CONFIGURATION = ManifestParser.getChannelConfig();

    private static final int ACTION_RETURN_STR_IS_ALLOW_STORE = 1000;
    private static final int ACTION_RETURN_STR_IS_ALLOW_IAP_REMOVE_ADS = 1002;//是否支持iap下架广告
    private static final int ACTION_RETURN_STR_IS_OPEN_STORE_ON_NETWORK_ERROR = 1001;



    private static final int ACTION_RETURN_STR_GET_SYSTEM_LANGUAGE = 1402;//获取支持的语音

    private static final int ACTION_RETURN_STR_IS_ALL_ITEM_CAN_GETFREE_UNLOCK = 1301;
    private static final int ACTION_RETURN_STR_IS_ENABLE_GETFREE_UNLOCK_GAME = 1302;
    private static final int ACTION_RETURN_STR_IS_NEED_CHECK_SIGNATURE = 1201;//是否需要检查签名
    private static final int ACTION_RETURN_STR_IS_ALLOW_INFO = 1101;
    private static final int ACTION_RETURN_STR_IS_ALLOW_LIKEUS = 1102;
    private static final int ACTION_RETURN_STR_IS_ALLOW_CONTACTUS = 1103;
    private static final int ACTION_RETURN_STR_IS_ALLOW_RATEUS = 1104;
    private static final int ACTION_RETURN_STR_IS_ITEM_SWITCH_REDEEMCODE = 1105;
    private static final int ACTION_RETURN_STR_IS_ALLOW_READ_BTN = 1106;
    private static final int ACTION_RETURN_STR_IS_ALLOW_MOREGAME = 1107;
    private static final int ACTION_RETURN_STR_IS_ALLOW_FORPARENT = 1108;



    private static final int ACTION_RETURN_STR_IS_NOTCHSCREEN = 1501;
    private static final int ACTION_RETURN_STR_GET_NOTCH_WIDTH = 1502;

    public static String android_call_action_return_string(int actionType, String param) {
        // Codes without a case, for example 1999, fall through the switch and return this Y.
        String ret = JNIChannelHandler.RET_Y;
        try {
            switch (actionType) {
                case ACTION_RETURN_STR_IS_NOTCHSCREEN:
                    // A cutout reaching 80 px into the top edge gives 80 > 0, so Y. A device below
                    // Android 10, or one without a cutout, gives 0, so N.
                    ret = getNotchWidth() > 0 ? JNIChannelHandler.RET_Y : JNIChannelHandler.RET_N;
                    break;
                case ACTION_RETURN_STR_GET_NOTCH_WIDTH:
                    // The width is sent as a decimal string, so 80 becomes "80". Devices below
                    // Android 10 always get "0".
                    ret = String.valueOf(getNotchWidth());
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_STORE:
                    ret = CHANNEL_CONFIGURATION.supportIAP();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_IAP_REMOVE_ADS:
                    ret = CHANNEL_CONFIGURATION.allowIAPRemoveAds();
                    break;
                case ACTION_RETURN_STR_IS_OPEN_STORE_ON_NETWORK_ERROR:
                    ret = CHANNEL_CONFIGURATION.showStoreOnOffline();
                    break;
                case ACTION_RETURN_STR_GET_SYSTEM_LANGUAGE:
                    ret = CHANNEL_CONFIGURATION.getGameLanguage();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_INFO:
                    ret = CHANNEL_CONFIGURATION.enableInfoButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_LIKEUS:
                    ret = CHANNEL_CONFIGURATION.enableLikeUsButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_CONTACTUS:
                    ret = CHANNEL_CONFIGURATION.enableContactUsButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_RATEUS:
                    ret = CHANNEL_CONFIGURATION.enableRateButton();
                    break;
                case ACTION_RETURN_STR_IS_ITEM_SWITCH_REDEEMCODE:
                    ret = CHANNEL_CONFIGURATION.enableCDKEYButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_READ_BTN:
                    ret = CHANNEL_CONFIGURATION.enableCandyReadButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_MOREGAME:
                    ret = CHANNEL_CONFIGURATION.enableMoreGameButton();
                    break;
                case ACTION_RETURN_STR_IS_ALLOW_FORPARENT:
                    ret = CHANNEL_CONFIGURATION.enableForParentsButton();
                    break;
                case ACTION_RETURN_STR_IS_ALL_ITEM_CAN_GETFREE_UNLOCK:
                    ret = CHANNEL_CONFIGURATION.enableItemGetfree();
                    break;
                case ACTION_RETURN_STR_IS_ENABLE_GETFREE_UNLOCK_GAME:
                    ret = CHANNEL_CONFIGURATION.enableSceneGetfree();
                    break;
                case ACTION_RETURN_STR_IS_NEED_CHECK_SIGNATURE:
                    ret = CHANNEL_CONFIGURATION.enableSignatureCheck();
                    break;
            }

            // Reached only when the switch finished without throwing, so a failed call is printed
            // by the catch but not logged here.
            Log.d("channelUtils", "action:  " + actionType + " param: " + param + " return: " + ret);


        } catch (Exception e) {
            // The caller still gets a string here. Each case assigns ret only after its call
            // returns, so a failure leaves the Y set above.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 刘海宽度（px）：屏幕边缘被刘海占去的最大距离，没有刘海时为 0
     */
    private static int getNotchWidth() {
        // Display.getCutout exists only from API 29, so older versions report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        WindowManager wm = (WindowManager) AppInfoUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getCutout returns null when the display has no cutout.
        DisplayCutout cutout = wm.getDefaultDisplay().getCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest safe inset of the four edges. Insets of left 0, top 100, right 0 and
        // bottom 40 give 100, so a top notch in portrait and a side notch in landscape both count.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
    }
}
