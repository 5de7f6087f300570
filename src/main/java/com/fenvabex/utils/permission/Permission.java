/*
 * Turns Android permission strings into localized names of their permission groups, so a rationale
 * can list what is needed in user terms. transformText walks the list in order and resolves each
 * permission to a string resource through groupName. It skips permissions that have no group and
 * drops repeated names, so each group appears once. The two constants give short names for
 * permissions the app requests.
 */
package com.fenvabex.utils.permission;

import android.Manifest;
import android.content.Context;

import com.fenvabex.utils.R;

import java.util.ArrayList;
import java.util.List;

public final class Permission {
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /** Readable group names of the permissions, each once. */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            int res = groupName(permission);
            // Zero marks an unmapped permission, which is left out.
            if (res != 0) {
                String name = context.getString(res);
                // Several permissions share a group: READ_CONTACTS and GET_ACCOUNTS both give the
                // contacts name, which is added once.
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // An empty or fully unmapped input gives an empty list.
        return names;
    }

    /**
     * Returns the string resource id of the permission's group, or 0 when it is not listed. Cases
     * that fall through share one name.
     */
    private static int groupName(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return R.string.permission_name_calendar;
            case Manifest.permission.CAMERA:
                return R.string.permission_name_camera;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return R.string.permission_name_contacts;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return R.string.permission_name_location;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_name_microphone;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
                return R.string.permission_name_phone;
            case Manifest.permission.BODY_SENSORS:
                return R.string.permission_name_sensors;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return R.string.permission_name_sms;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_name_storage;
            default:
                return 0;
        }
    }
}
