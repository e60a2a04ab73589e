/*
 * Two-method interface for the start and the end of a press-to-record gesture.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

/** 按下开始录音, 松开结束 */
public interface VoiceRecordListener {
    void onRecordStart();

    void onRecordEnd();
}
