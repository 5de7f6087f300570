/*
 * Shows a dialog where the player types a gift code and sends it as JSON to a check endpoint. The
 * OK button is driven by a custom listener, so empty input or a rejected code leaves the dialog
 * open. A code accepted with act 0 closes the dialog and passes the response's data string to
 * WJUtils.onGiftCodeSuccess. Any other answer, or a network or parse error, shows a toast and
 * re-enables OK for another try.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.base.R;

/**
 * Gift-code dialog (action 108): the server checks the code; a good one goes to the game (109).
 */
public class WJGiftCodeDialog {
    private static final String GIFT_CODE_URL = "https://giftcode.example/giftcode/check";

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setHint(R.string.wj_gift_code_hint);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.wj_gift_code_title)
                .setView(input)
                .setPositiveButton(R.string.ok_button_text, null)
                .setNegativeButton(R.string.cancel_button_text, null)
                .show();
        // own listener so that the dialog stays open until the server accepts the code
        final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(activity, R.string.wj_gift_code_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabling OK stops duplicate requests while one is pending; both callbacks turn it
            // back on.
            ok.setEnabled(false);
            check(activity, code, dialog, ok);
        });
    }

    private static void check(final Activity activity, String code, final AlertDialog dialog, final Button ok) {
        JSONObject param = new JSONObject();
        try {
            // If a put throws, the error is logged and the request is still sent with the fields
            // added so far.
            param.put("bundle_id", activity.getPackageName());
            param.put("code", code);
            String udid = OpenUDID_manager.getOpenUDID();
            // A missing device id is sent as an empty string, so the udid key is always present.
            param.put("udid", udid == null ? "" : udid);
        } catch (JSONException e) {
            WJLog.LOGE("gift code param error: " + e);
        }
        // The body is the JSON text of bundle_id, code and udid.
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(param.toString()).build();
        HttpUtils.getInstance().post("", GIFT_CODE_URL, request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                ok.setEnabled(true);
                try {
                    JSONObject res = new JSONObject(result);
                    // A missing or non-numeric act reads as -1 and is treated as a rejection.
                    if (res.optInt("act", -1) == 0) {
                        dialog.dismiss();
                        WJUtils.onGiftCodeSuccess(res.optString("data"));
                    } else {
                        String msg = res.optString("msg");
                        // The server's message is shown when present, otherwise the generic
                        // failure text.
                        Toast.makeText(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.wj_gift_code_failed) : msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable response takes the failure path: it is logged, OK is enabled
                    // and the generic toast is shown.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                WJLog.LOGE("gift code check failed: " + cause);
                ok.setEnabled(true);
                Toast.makeText(activity, R.string.wj_gift_code_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
