/*
 * Records microphone audio to a new file for each recording. startRecording ends any earlier
 * recording, sets up MediaRecorder and starts an AmplitudeMonitor thread that is given this
 * recorder. stopRecording keeps the file and returns its length, while discardRecording deletes
 * it. The recording flag, recorder and handler are package-visible.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.lanvelor.fnsdk.chat.util.FileUtils;

import java.io.File;
import java.io.IOException;

/** 录音 (AMR_NB, 8kHz); 录音时 AmplitudeMonitor 把音量等级发给 handler */
public class AudioRecorder {
    boolean recording = false;
    MediaRecorder mediaRecorder;
    final Handler handler;
    private String voiceFilePath;
    private long startTime;

    public AudioRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(Context context) throws IOException {
        // A recording that is still open is stopped and its file deleted before the new one
        // starts.
        discardRecording();
        voiceFilePath = FileUtils.createVoicePath();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 8000 Hz is the sample rate of AMR narrowband.
        mediaRecorder.setAudioSamplingRate(8000);
        mediaRecorder.setOutputFile(voiceFilePath);
        mediaRecorder.prepare();
        mediaRecorder.start();
        // Set only after start succeeds; if prepare or start throws, the flag stays false and the
        // exception reaches the caller.
        recording = true;
        startTime = System.currentTimeMillis();
        new Thread(new AmplitudeMonitor(this)).start();
        return voiceFilePath;
    }

    /** 返回录音秒数; 文件不存在或为空(没有录音权限)时返回 401 */
    public int stopRecording() {
        // Returns 0 when nothing is being recorded.
        if (mediaRecorder == null) {
            return 0;
        }
        recording = false;
        try {
            // If stop throws, finally still releases the recorder, and the exception reaches the
            // caller.
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        File file = new File(voiceFilePath);
        // A missing or empty file is deleted and reported as 401 instead of a length.
        if (!file.exists() || file.length() == 0) {
            file.delete();
            return 401;
        }
        // Whole seconds since start, rounded down: 2900 ms gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public void discardRecording() {
        if (mediaRecorder == null) {
            return;
        }
        recording = false;
        try {
            // MediaRecorder.stop throws RuntimeException when no data was captured; catching it
            // lets the release and file delete below still run.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
        }
        mediaRecorder.release();
        mediaRecorder = null;
        new File(voiceFilePath).delete();
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
