/* Stand-in for HMS hwid (not served): a signed-in Huawei ID (no member is read). */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {
}
