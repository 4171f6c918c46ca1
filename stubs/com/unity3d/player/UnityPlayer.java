// Stand-in for the Unity engine's message bridge: instead of reaching a game object, each message
// is logged under the tag "UnityPlayer", so a reader and a test can see what the game receives.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
