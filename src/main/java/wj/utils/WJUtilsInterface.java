package wj.utils;

import android.app.Activity;

/**
 * Implemented by the game's main Activity (Unity or Cocos host).
 */
public interface WJUtilsInterface {
    Activity getActivity();

    boolean isUnity();

    void unityCallback(int callbackId, String content, int actionId);

    /**
     * @return the answer for a ret-string action, or null when not handled
     */
    String onBeforeHandleRetStringMessage(int actionId, String content);

    void moregameDialogOpened();
}
