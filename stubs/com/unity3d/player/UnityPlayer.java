package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the host engine, which can't be had here): the host sets
 * currentActivity, and each message sent to a game object is written as one log line.
 */
public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }

    public static final String TAG = "Unity";
}
