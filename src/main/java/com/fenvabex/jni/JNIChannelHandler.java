/*
 * Contract for a channel's feature answers, which ChannelUtils maps from native action codes. In
 * the shown implementations, switch methods answer RET_Y or RET_N, and getGameLanguage answers one
 * of the LANGUAGE constants.
 */
package com.fenvabex.jni;

public interface JNIChannelHandler {
    String RET_Y = "Y";
    String RET_N = "N";

    String LANGUAGE_AUTO = "auto";
    String LANGUAGE_CHINESE = "chinese";
    String LANGUAGE_ENGLISH = "english";

    String supportIAP();
    String allowIAPRemoveAds();
    String showStoreOnOffline();
    String getGameLanguage();

    String enableInfoButton();
    String enableLikeUsButton();
    String enableContactUsButton();
    String enableRateButton();
    String enableCDKEYButton();
    String enableMoreGameButton();
    String enableCandyReadButton();
    String enableForParentsButton();

    String enableItemGetfree();
    String enableSceneGetfree();
    String enableSignatureCheck();
}
