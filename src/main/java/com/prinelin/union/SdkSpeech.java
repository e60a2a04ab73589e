/*
 * Records microphone audio on a background thread as a raw 8 kHz mono 16-bit PCM file, and plays
 * audio files with MediaPlayer. startTalk and stopTalk share the talking flag and the recorder;
 * destroy stops both paths before releasing the recorder.
 */
package com.prinelin.union;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音对讲：录音为 8kHz 单声道 16位 PCM 文件（pcmToMp3 的输入），播放语音文件
 */
public class SdkSpeech extends Sdk {
    /**
     * At 8000 samples per second and 2 bytes per sample, the file grows by 16000 bytes per second.
     */
    private static final int SAMPLE_RATE = 8000;

    private AudioRecord recorder;
    private int bufferSize;
    /**
     * Volatile so the recording thread sees the stop written by stopTalk on another thread.
     */
    private volatile boolean talking = false;
    private Thread talkThread;
    private MediaPlayer player;

    public SdkSpeech(Context context) {
        super(context);
        TAG = "SDK_Speech";
        try {
            // An error from getMinBufferSize or the AudioRecord constructor is caught and logged,
            // which leaves recorder null and makes isInitSuccess false.
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            log("麦克风初始化失败:" + e);
        }
    }

    public boolean isInitSuccess() {
        return recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public void startTalk(final String path) {
        // A second start while recording is ignored, so only one recording thread writes at a
        // time.
        if (!isInitSuccess() || talking) {
            return;
        }
        // The flag is set before the thread starts so the read loop doesn't exit at once.
        talking = true;
        recorder.startRecording();
        talkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream out = new FileOutputStream(path)) {
                    while (talking) {
                        int n = recorder.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            // Only the bytes actually read are written, and no header is added, so
                            // the file is bare PCM.
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    log("录音失败:" + e);
                } finally {
                    // The recorder is stopped on the recording thread after the last read,
                    // including when writing failed.
                    recorder.stop();
                }
            }
        });
        talkThread.start();
    }

    /** 停止录音，返回时文件已写完 */
    public void stopTalk() {
        talking = false;
        if (talkThread != null) {
            try {
                // Waiting for the thread means the file is closed on return. If the wait is
                // interrupted, the interrupt flag is restored and the method returns without that
                // guarantee.
                talkThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            talkThread = null;
        }
    }

    public void playTalk(String path) {
        // Any earlier playback is released first, so only one player exists at a time.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Finishing playback releases the player so the next playTalk starts clean.
                    stopPlay();
                }
            });
            // prepare is synchronous, so a local file is ready before start; any failure releases
            // the half-built player.
            player.prepare();
            player.start();
        } catch (Exception e) {
            log("播放失败:" + e);
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destroy() {
        // Recording is stopped and joined before release, so the thread no longer uses the
        // recorder when it is freed.
        stopTalk();
        stopPlay();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
