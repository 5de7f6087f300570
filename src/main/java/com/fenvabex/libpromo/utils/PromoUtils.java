/*
 * Static helpers that act on a promo link. handLink uses the link's type string to open it as a
 * web page, open it in an app store, or hand it to APKDownloadService for download. The store app
 * is picked from the FENVABEX_CHANNEL metadata value, and a failure to start an activity is caught
 * and shown to the user as a toast. isChineseLocal reports whether the default locale's language
 * is Chinese.
 */
package com.fenvabex.libpromo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.download.APKDownloadService;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;

import java.util.Locale;

public final class PromoUtils {

    public static void logd() {
    }


    private static final String TAG = "promo";
    private static final String LINK_TYPE_WEB_PAGE = "url";
    private static final String LINK_TYPE_APP_STORE = "app";
    private static final String LINK_TYPE_DOWNLOAD = "download";

    public static boolean isChineseLocal() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Compares only the language code, so every Chinese region or script variant counts.
        return language.equals(Locale.CHINESE.getLanguage());
    }


    /**
     * type must be non-null, because a switch on a null String throws NullPointerException; an
     * unknown type is only logged.
     */
    public static void handLink(Context context, String type, String link) {
        switch (type) {
            case LINK_TYPE_WEB_PAGE:
                toWebPage(context, link);
                break;
            case LINK_TYPE_APP_STORE:
                toAppStore(context, link);
                break;
            case LINK_TYPE_DOWNLOAD:
                String apkName = getApkName(link);
                if (TextUtils.isEmpty(apkName)) {
                    Log.e(TAG, "Start download failed. Apk name is invalid.");
                    return;
                }
                APKDownloadService.startDownload(context.getApplicationContext(), apkName, link);
                break;
            default:
                Log.e(TAG, "Handle intent failed. unKnow link type \"" + type + "\"");
        }
    }

    /**
     * Takes everything after the last '/' as the file name and appends ".apk" when that suffix is
     * missing. Example: ".../files/game" gives "game.apk", and a link ending in '/' gives an empty
     * name and returns null, which makes handLink stop. A link with no '/' is used whole, since
     * lastIndexOf returns -1.
     */
    private static String getApkName(String url) {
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

    private static void toWebPage(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_web_page);
        }
    }


    /**
     * For any channel not listed, the intent gets no package, so the system chooses whichever app
     * handles the link.
     */
    private static void toAppStore(Context context, String url) {
        try {
            String store;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");

            // If the metadata value is null, this switch throws, and the outer catch turns that
            // into the failure toast.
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
                    // Appends this app's package name as a caller parameter, joined with '&' after
                    // whatever query the link already carries.
                    url += "&caller=" + context.getPackageName();
                    store = "com.heytap.market";
                    // getApplicationInfo throws NameNotFoundException when the first store package
                    // is not installed, which switches the target to the second one.
                    try {
                        context.getPackageManager().getApplicationInfo("com.heytap.market", 0);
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
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.show(R.string.promo_failed_open_app_store);
        }
    }
}
