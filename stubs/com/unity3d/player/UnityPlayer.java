// Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): the running activity and the
// messages sent to the game's scripts, logged and kept in order for tests and a run driver to read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** every message sent to the game, in order: {object, method, message} */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
        messages.add(new String[] {obj, method, msg});
    }
}
