package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "fenvabex_device";
    private static final String KEY_ID = "device_id";

    /** Stable device id: ANDROID_ID, else an id generated once and kept in SharedPreferences. */
    public static String getDeviceIdentifiers() {
        Context context = AppInfoUtils.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** Google Play services (advertising id) are not in this build: the stable device id instead. */
    public static String getDeviceIdByGooglePlay(Context context) {
        return getDeviceIdentifiers();
    }
}
