/* Stand-in for HMS hwid (not served): Huawei ID sign-in options. */
package com.huawei.hms.support.api.hwid;

public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_GAMES_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
