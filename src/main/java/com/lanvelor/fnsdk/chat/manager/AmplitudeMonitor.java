/*
 * Polls the recorder's MediaRecorder about every 100 ms while its recording flag stays set, and
 * posts each reading to the recorder's handler as a level in the message's what field. The loop
 * ends when the flag clears or a call throws.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.os.Message;
import android.os.SystemClock;

import com.lanvelor.fnsdk.chat.util.Logger;

class AmplitudeMonitor implements Runnable {
    final AudioRecorder recorder;

    AmplitudeMonitor(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        try {
            while (this.recorder.recording) {
                Message msg = new Message();
                // scale the amplitude to a level between 0 and 13
                msg.what = (this.recorder.mediaRecorder.getMaxAmplitude() * 13) / 32767;
                this.recorder.handler.sendMessage(msg);
                SystemClock.sleep(100L);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }
}
