/*
 * Unity would invoke the method on that object; here nothing runs.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine that loads the SDK: a message to a game object is only logged,
 * as "object.method: message" under the tag "Unity".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }
}
