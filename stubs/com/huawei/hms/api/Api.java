/* Stand-in for HMS Core (not served): names an API a HuaweiApiClient is built for. */
package com.huawei.hms.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
