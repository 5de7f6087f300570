package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the <application> meta-data of the app.
 */
public class MetaDataUtils {

    private static Bundle metaData() {
        Context context = AppInfoUtils.getContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The raw value (aapt stores numbers as Integer/Float, "true"/"false" as Boolean), null when absent. */
    @SuppressWarnings("deprecation")
    public static Object getValue(String key) {
        Bundle bundle = metaData();
        return bundle == null ? null : bundle.get(key);
    }

    /** The value when it is a String, else null. */
    public static String getStringValue(String key) {
        Bundle bundle = metaData();
        return bundle == null ? null : bundle.getString(key);
    }

    /** String.valueOf of the raw value, null when absent. */
    public static String getValueCaseToString(String key) {
        Object value = getValue(key);
        return value == null ? null : String.valueOf(value);
    }
}
