/*
 * Fixed feature switches for one channel, each method returning a constant that ChannelUtils
 * passes back to native code unchanged. This set turns off in-app purchase, ad removal by
 * purchase, and the like-us, redeem-code, read and more-game buttons. It reports Chinese as the
 * game language and answers Y for the rest. ManifestParser creates it from its class name through
 * the implicit no-arg constructor, so that constructor must stay accessible.
 */
package com.fenvabex.jni;

public class JNICNChannelHandler implements JNIChannelHandler {

    @Override
    public String supportIAP() {
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String showStoreOnOffline() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String allowIAPRemoveAds(){
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String getGameLanguage() {
        return JNIChannelHandler.LANGUAGE_CHINESE;
    }

    @Override
    public String enableInfoButton() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String enableLikeUsButton() {
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String enableContactUsButton() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String enableRateButton() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String enableCDKEYButton() {
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String enableCandyReadButton() {
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String enableMoreGameButton() {
        return JNIChannelHandler.RET_N;
    }

    @Override
    public String enableForParentsButton() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String enableItemGetfree() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String  enableSceneGetfree() {
        return JNIChannelHandler.RET_Y;
    }

    @Override
    public String enableSignatureCheck() {
        return JNIChannelHandler.RET_Y;
    }
}
