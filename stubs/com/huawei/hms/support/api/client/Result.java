/* Stand-in for HMS Core (not served): base of the HuaweiApiClient API results. */
package com.huawei.hms.support.api.client;

public abstract class Result {
    private final Status status;

    protected Result(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
