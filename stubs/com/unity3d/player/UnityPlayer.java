/* Plain stand-in for the Unity engine (a host program, not rebuilt): prints and keeps each message the
 * engine receives from Java. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** messages received, in order, for a run or test to read */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        sentMessages.add(message);
    }
}
