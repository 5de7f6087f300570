/*
 * Unity host activity that creates a WJUtilsHuaweiGame bridge, shows a splash image over the game
 * and plays a sound at start. It then forwards each lifecycle, focus and activity-result event to
 * that bridge. It also implements the bridge's interface: it reports itself as a Unity host and
 * routes bridge callbacks to Unity through UnityMessageUtils.
 */
package com.fenvabex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.huaweigame.WJUtilsHuaweiGame;
import com.fenvabex.libpromo.utils.UnityMessageUtils;
import com.unity3d.player.UnityPlayerActivity;

import wj.utils.WJUtilsInterface;
import wj.utils.base.R;

/**
 * The game's main activity: hosts the Unity view and the WJUtils bridge.
 */
public class MainActivity extends UnityPlayerActivity implements WJUtilsInterface {

    private WJUtilsHuaweiGame wjUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every forwarder below dereferences this field, so it must be set here before any of them
        // runs.
        wjUtils = new WJUtilsHuaweiGame();
        wjUtils.start(this);
        // hidden by the engine's action 14 (game init complete)
        wjUtils.showSplashView(R.drawable.fenvabex_splash_bg, false, null);
        wjUtils.playFenvabexSound();
    }

    @Override
    protected void onStart() {
        super.onStart();
        wjUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wjUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wjUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wjUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        // The bridge is torn down before super.onDestroy, the reverse of the other callbacks, so
        // it runs while the activity has not yet been destroyed.
        wjUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        wjUtils.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wjUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isUnity() {
        return true;
    }

    @Override
    public void unityCallback(int callbackId, String content, int actionId) {
        // The arguments are reordered: the action id comes first in the Unity message call.
        UnityMessageUtils.sendMessage(actionId, callbackId, content);
    }

    @Override
    public String onBeforeHandleRetStringMessage(int actionId, String content) {
        // Returns null for every action id, whatever the content.
        return null;
    }

    @Override
    public void moregameDialogOpened() {
    }
}
