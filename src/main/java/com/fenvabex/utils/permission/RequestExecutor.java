package com.fenvabex.utils.permission;

public interface RequestExecutor {
    /** Go on with the request. */
    void execute();

    /** Give up: the request reports its denied permissions. */
    void cancel();
}
