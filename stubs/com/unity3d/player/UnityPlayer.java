// Stand-in for the Unity engine (not rebuilt): the messages the Android side sends to the game's
// scripts are printed and kept in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Every message sent, as "object.method(argument)", in order.
     */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        String message = gameObject + "." + method + "(" + argument + ")";
        sentMessages.add(message);
        System.out.println("unity <- " + message);
    }
}
