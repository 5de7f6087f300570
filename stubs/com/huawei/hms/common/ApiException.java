/* Stand-in for HMS Core (not served): a failed HMS call with its status code. */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(Status status) {
        super("HMS status " + status.getStatusCode());
        statusCode = status.getStatusCode();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
