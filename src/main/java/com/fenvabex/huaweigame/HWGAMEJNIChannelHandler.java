/*
 * Tells native code, as "Y" or "N", whether to show the more-games button, based on WJUtils
 * availability.
 */
package com.fenvabex.huaweigame;

import com.fenvabex.jni.JNICNChannelHandler;

import wj.utils.WJUtils;

public class HWGAMEJNIChannelHandler extends JNICNChannelHandler {

    @Override
    public String enableMoreGameButton() {
        if (WJUtils.isMoreGameAvailable()) {
            return "Y";
        }
        return "N";
    }
}
