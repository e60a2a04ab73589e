/*
 * Single-method interface that receives the path of a finished recording and its length in
 * seconds.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

/** 录好一段语音: 文件与秒数 */
public interface VoiceRecordCallback {
    void onVoiceRecordComplete(String path, int seconds);
}
