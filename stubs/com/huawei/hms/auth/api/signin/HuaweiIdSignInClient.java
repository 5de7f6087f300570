/* Stand-in for HMS hwid (not served): Huawei ID sign-in client. silentSignIn succeeds or fails as
 * HuaweiIdSignIn.sSignInFailCode says; the sign-in page is a plain Intent with ACTION_SIGN_IN. */
package com.huawei.hms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class HuaweiIdSignInClient {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.stub.SIGN_IN";

    public Task<SignInHuaweiId> silentSignIn() {
        int code = HuaweiIdSignIn.sSignInFailCode;
        Log.i("HuaweiIdSignIn", "silentSignIn " + (code == 0 ? "ok" : "failed " + code));
        if (code != 0) {
            return new Task<>(null, new ApiException(new Status(code)));
        }
        return new Task<>(new SignInHuaweiId(), null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
