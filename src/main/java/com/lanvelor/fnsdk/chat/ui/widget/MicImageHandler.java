/*
 * Bound to the main looper, so messages sent from any thread change micImage on the UI thread;
 * msg.what picks the frame.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 录音音量(0-13)对应的话筒图 */
class MicImageHandler extends Handler {
    final FNVoiceRecorderView view;

    MicImageHandler(FNVoiceRecorderView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clamps what to 0..13: for example -2 shows frame 0 and 20 shows frame 13.
        view.micImage.setImageDrawable(view.frames[Math.max(0, Math.min(msg.what, 13))]);
    }
}
