/*
 * Base class for the game's SDK wrappers. It holds the context and a log tag that subclasses
 * replace in their constructors, and it shows toasts on the main thread.
 */
package com.prinelin.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 各SDK封装的基类：日志和提示
 */
public class Sdk {
    /**
     * Subclasses overwrite this after super(), so log calls made inside this constructor would
     * still use "SDK".
     */
    protected String TAG = "SDK";
    protected Context mContext;

    public Sdk(Context context) {
        mContext = context;
    }

    protected void log(String msg) {
        Log.i(TAG, msg);
    }

    protected void showMsg(String msg) {
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    protected void showMsg(final String msg, final int duration) {
        // A new main-looper handler is created per call, so showMsg can be called from any thread;
        // the toast appears after it returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, duration).show();
            }
        });
    }
}
