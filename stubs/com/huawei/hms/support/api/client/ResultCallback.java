/* Stand-in for HMS Core (not served): receives the result of a PendingResult. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
