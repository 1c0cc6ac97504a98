// Stand-in for the Unity engine's player: a message for the game is logged under tag "Unity"
// as "gameObject.method: message", where a run can read what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
