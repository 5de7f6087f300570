/*
 * Sends a callback to a Unity game by calling the static UnityPlayer.UnitySendMessage through
 * reflection, which lets this class load even when that class is absent. The class is looked up
 * once, when this class loads; if it is missing, sendMessage does nothing.
 */
package com.fenvabex.libpromo.utils;

import com.fenvabex.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityMessageUtils {
    private static final String TAG = UnityMessageUtils.class.getSimpleName();
    private static Class<?> sUnityPlayerClass;

    static {
        try {
            sUnityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException e) {
            LogUtils.W("Promo Init Unity Message Utils failed.");
            e.printStackTrace();
        }
    }

    public static void sendMessage(int actionId, int callbackId, String content) {
        try {
            if (sUnityPlayerClass != null) {
                // Fields are joined with "#$#" in the order callbackId, content, actionId: 7,
                // "ok", 3 gives "7#$#ok#$#3".
                String msg = callbackId + "#$#" + content + "#$#" + actionId;
                Method unitySendMessage = sUnityPlayerClass.getMethod("UnitySendMessage",
                        String.class, String.class, String.class);
                // The method is static, so the receiver is null; the message goes to the
                // "Native_Callback" method of the "_LBLibraryUnity_" object.
                unitySendMessage.invoke(null, "_LBLibraryUnity_", "Native_Callback", msg);
                LogUtils.W("Promo Send Unity Message success.");
            }
        } catch (NoSuchMethodException ex) {
            LogUtils.W("Promo Send Unity Message failed.");
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            LogUtils.W("Promo Send Unity Message failed.");
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            LogUtils.W("Promo Send Unity Message failed.");
            ex.printStackTrace();
        }
    }
}
