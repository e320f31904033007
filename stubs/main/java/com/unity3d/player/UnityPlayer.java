package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer. There is no game here: UnitySendMessage logs, under the tag
 * "UnityPlayer", the message that the game object's method would receive.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
