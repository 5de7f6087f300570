/*
 * Request codes that let onActivityResult tell the Huawei sign-in screen from the certification
 * screen.
 */
package com.fenvabex.huaweiad.support;

public class Constants {

    /**
     * 华为登录界面requestCode
     */
    public static final int REQUEST_SING_IN_LOGIN = 1001;

    /**
     * 华为实名认证页面requestCode
     */
    public static final int REQUEST_CERTIFICATION = 1002;

}
