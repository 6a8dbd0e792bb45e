// Stand-in for the Unity engine's player view: this machine has no Unity engine. The view draws
// nothing, and the messages that the engine would hand to the game's scripts go to the log.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Hands the message to the game object's method; here it is written to the log, tag "Unity". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
