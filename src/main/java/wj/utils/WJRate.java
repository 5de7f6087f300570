/*
 * Decides when to ask the player to rate the app and opens the store page. Each startup check
 * counts a launch in SharedPreferences. It prompts at five launches, or every time in test mode,
 * unless the player chose rate or never. "Later" resets the count. One static dialog is tracked,
 * so a new prompt replaces a visible one and hidePromptDialog can close it from anywhere.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import wj.utils.base.R;

/**
 * Rate-us prompt (actions 22/23). The store page is market://details?id=<id, or the package name>.
 */
public class WJRate {
    private static final String PREFS = "wj_rate";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_RATED = "rated";
    private static final String KEY_DECLINED = "declined";
    // launches before the startup check prompts
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    private static WJRate sInstance;
    private static AlertDialog sDialog;

    private Activity activity;
    private String title;
    private String text;
    private String id;
    // test mode: the startup check prompts on every launch (still not after "rate" or "never")
    private boolean alwaysPrompt;

    /**
     * Every call overwrites all settings on the shared instance, so the most recent activity and
     * texts are used.
     */
    public static WJRate sharedRate(Activity activity, String title, String text, String id, boolean alwaysPrompt) {
        if (sInstance == null) {
            sInstance = new WJRate();
        }
        sInstance.activity = activity;
        sInstance.title = title;
        sInstance.text = text;
        sInstance.id = id;
        sInstance.alwaysPrompt = alwaysPrompt;
        return sInstance;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void checkRatingOnStartup() {
        SharedPreferences sp = prefs();
        // The count rises on every check, even when a prompt is suppressed.
        int launches = sp.getInt(KEY_LAUNCHES, 0) + 1;
        sp.edit().putInt(KEY_LAUNCHES, launches).apply();
        // Rated and declined suppress the startup prompt permanently; promptForRating itself does
        // not check them.
        if (sp.getBoolean(KEY_RATED, false) || sp.getBoolean(KEY_DECLINED, false)) {
            return;
        }
        if (alwaysPrompt || launches >= LAUNCHES_UNTIL_PROMPT) {
            promptForRating();
        }
    }

    public void promptForRating() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes any dialog already showing, so at most one prompt is visible.
        hidePromptDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(true)
                .setPositiveButton(R.string.wj_rate_button_rate, (dialog, which) -> {
                    // The choice is stored before the store opens, so a failed launch still counts
                    // as rated.
                    prefs().edit().putBoolean(KEY_RATED, true).apply();
                    openStore();
                })
                .setNeutralButton(R.string.wj_rate_button_later, (dialog, which) -> {
                    // ask again after the next launches
                    prefs().edit().putInt(KEY_LAUNCHES, 0).apply();
                })
                .setNegativeButton(R.string.wj_rate_button_never, (dialog, which) ->
                        prefs().edit().putBoolean(KEY_DECLINED, true).apply());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        sDialog = builder.show();
    }

    private void openStore() {
        // An empty id falls back to this app's package name.
        String appId = TextUtils.isEmpty(id) ? activity.getPackageName() : id;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (Exception e) {
            WJLog.LOGE("open store failed: " + e);
            Toast.makeText(activity, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hidePromptDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        sDialog = null;
    }
}
