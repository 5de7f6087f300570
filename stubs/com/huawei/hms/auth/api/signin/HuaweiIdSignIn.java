/* Stand-in for HMS hwid (not served): entry point of Huawei ID sign-in.
 * Test switch: HuaweiIdSignIn.sSignInFailCode. 0 (default) = silent sign-in succeeds; any other value
 * = silent sign-in fails with an ApiException carrying that status code. */
package com.huawei.hms.auth.api.signin;

import android.content.Context;

import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;

public class HuaweiIdSignIn {
    public static int sSignInFailCode = 0;

    public static HuaweiIdSignInClient getClient(Context context, HuaweiIdSignInOptions options) {
        return new HuaweiIdSignInClient();
    }
}
