package com.fenvabex.utils.permission;

import android.content.Context;

/**
 * Explains a request to the user, then calls executor.execute() (go on) or executor.cancel() (give up).
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
