/*
 * Base dialog fragment for promo screens that keeps the dialog immersive with its navigation bar
 * hidden and gives it an in/out window animation. handleIntent lets subclasses act on a link by
 * type: it opens a web page, opens an app store chosen by the FENVABEX_CHANNEL metadata, or starts
 * an APK download through APKDownloadService. It follows the same rules as PromoUtils.handLink but
 * uses the fragment's activity. mIsLandscape is set in onCreate and is available to subclasses.
 */
package com.fenvabex.libpromo.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.download.APKDownloadService;
import com.fenvabex.utils.ActivityUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;

public abstract class BasePromoDialogFragment extends DialogFragment {
    private static final String TAG = "fenvabexPromo";

    protected static final String LINK_TYPE_WEB_PAGE = "url";
    protected static final String LINK_TYPE_APP_STORE = "app";
    protected static final String LINK_TYPE_DOWNLOAD = "download";

    protected boolean mIsLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's orientation at creation and not updated if the orientation
        // changes later.
        mIsLandscape = ActivityUtils.getScreenOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog has been created, so its window can be configured.
        Window window = getDialog().getWindow();
        if (window != null) {
            hideNavigation(window.getDecorView());
            // The animation style is set on the window attributes before the dialog is shown in
            // onStart, so it also covers the entrance.
            window.getAttributes().windowAnimations = R.style.dialog_in_out_anim;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Flags are set again on every resume, so they are restored whenever the dialog comes
            // back to the foreground.
            hideNavigation(window.getDecorView());
        }
    }

    /**
     * Needs the fragment to be attached, because all three branches use getActivity(). type must
     * be non-null, since a String switch on null throws.
     */
    protected void handleIntent(String type, String link) {
        switch (type) {
            case LINK_TYPE_WEB_PAGE:
                toWebPage(link);
                break;
            case LINK_TYPE_APP_STORE:
                toAppStore(link);
                break;
            case LINK_TYPE_DOWNLOAD:
                String apkName = getApkName(link);
                if (TextUtils.isEmpty(apkName)) {
                    Log.e(TAG, "Start download failed. Apk name is invalid.");
                    return;
                }
                APKDownloadService.startDownload(getActivity().getApplicationContext(), apkName, link);
                break;
            default:
                Log.e(TAG, "Handle intent failed. unKnow link type \"" + type + "\"");
        }
    }

    /**
     * The text after the last '/' becomes the name, ".apk" is added when missing, and an empty
     * name gives null. Example: ".../v2/demo.apk" stays "demo.apk", while ".../v2/demo" becomes
     * "demo.apk".
     */
    private String getApkName(String url) {
        String apkName = url.substring(url.lastIndexOf("/") + 1);
        Log.d(TAG, "apk name: \"" + apkName + "\"");
        if (TextUtils.isEmpty(apkName)) {
            return null;
        }
        if (!apkName.endsWith(".apk")) {
            apkName = apkName + ".apk";
            Log.e(TAG, "Extract apk name failed. This file is not apk.");
        }
        return apkName;
    }

    protected void toWebPage(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_web_page);
        }
    }

    /**
     * Any exception is caught and reported with a toast, including ActivityNotFoundException when
     * no app handles the intent, or a null channel reaching the switch.
     */
    protected void toAppStore(String url) {
        try {
            String store;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
            switch (channel) {
                case "HUAWEI":
                case "HUAWEI_GAME":
                    intent.setPackage("com.huawei.appmarket");
                    break;
                case "VIVO":
                    intent.setPackage("com.bbk.appstore");
                    break;
                case "OPPO":
                case "OPPO_APP":
                    url += "&caller=" + getActivity().getPackageName();
                    // The first package is used when getApplicationInfo finds it installed;
                    // NameNotFoundException switches the target to the second.
                    store = "com.heytap.market";
                    try {
                        getActivity().getPackageManager().getApplicationInfo("com.heytap.market", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        store = "com.oppo.market";
                    }
                    intent.setPackage(store);
                    break;
                case "XIAOMI":
                    intent.setPackage("com.xiaomi.market");
                    break;
            }
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_app_store);
        }
    }

    protected void hideNavigation(View decorView) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older devices keep
        // their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏导航栏
        }
    }
}
