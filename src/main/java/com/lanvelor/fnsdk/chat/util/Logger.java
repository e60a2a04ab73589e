/*
 * Writes chat SDK messages to logcat under one tag. Toasts are shown by posting them to a handler
 * bound to the main looper, so callers on any thread can use them.
 */
package com.lanvelor.fnsdk.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/** 聊天sdk日志, toast 可在任意线程调用 */
public class Logger {
    private static final String TAG = "FNChat";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void toast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void info(Context context, String msg) {
        info(context, msg, Toast.LENGTH_SHORT);
    }

    public static void info(Context context, String msg, int duration) {
        // The message is always logged, even when the toast is skipped because context is null.
        info(msg);
        toast(context, msg, duration);
    }

    private static void toast(final Context context, final String msg, final int duration) {
        if (context == null) return;
        // Posting to the main-looper handler lets background threads show toasts; the call returns
        // before the toast appears.
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
