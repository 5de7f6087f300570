/*
 * Shows a dialog that lists the group names of the denied permissions one per line, and routes its
 * two buttons to the request executor.
 */
package com.fenvabex.utils.permission;

import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.utils.R;
import com.fenvabex.utils.widget.NoNavigationDialog;

import java.util.List;

/**
 * Default explanation before a runtime request: Continue → execute(), Cancel → cancel().
 */
public class RuntimeDefaultRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        String names = TextUtils.join("\n", Permission.transformText(context, permissions));
        // Not cancelable, so the user must pick a button and the request ends in execute or
        // cancel.
        new NoNavigationDialog.MyBuilder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.msg_permission_rationale, names))
                .setPositiveButton(R.string.dialog_button_continue, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
