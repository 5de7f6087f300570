/* Stand-in for HMS JOS (not served): the game's JOS client. */
package com.huawei.hms.jos;

public interface JosAppsClient {
    void init();
}
