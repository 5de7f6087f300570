/* Stand-in for OpenUDID (not served): no service and no syncing with other apps; sync(Context) makes
 * one random 64-bit hex id and keeps it in SharedPreferences "openudid_prefs". */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static volatile String sOpenUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        sOpenUDID = id;
    }

    /** null until sync(Context) has run */
    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
