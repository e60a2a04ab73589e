/*
 * Records a voice message while the user holds a touch. onTouch starts the AudioRecorder on press,
 * shows a cancel hint while the finger is above the view's top edge, and on release either
 * discards the recording or stops it and passes the file path and length to the callback. The
 * recorder gets a MicImageHandler built from this view, and the protected fields such as frames
 * and micImage are reachable from that package-level handler. A screen-dim wake lock is acquired
 * when recording starts and released on stop, cancel or failure. The host must forward its touch
 * events to onTouch, and the optional VoiceRecordListener is told when a press starts and ends.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.AudioRecorder;
import com.lanvelor.fnsdk.chat.ui.widget.chatrow.ChatRowVoicePlayer;
import com.lanvelor.fnsdk.chat.util.FileUtils;

public class FNVoiceRecorderView extends RelativeLayout {

    protected Context context;
    protected Drawable[] frames;
    protected AudioRecorder recorder;
    protected PowerManager.WakeLock wakeLock;
    protected ImageView micImage;
    protected TextView hintView;
    /**
     * This initializer runs before the constructors call init, so the handler exists when it is
     * passed to AudioRecorder.
     */
    protected Handler handler = new MicImageHandler(this);
    private VoiceRecordListener recordListener;

    public FNVoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public FNVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FNVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fnchat_widget_voice_recorder, this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        hintView = (TextView) findViewById(R.id.recording_hint);
        recorder = new AudioRecorder(handler);

        // Fourteen mic drawables, loaded once when the view is built.
        frames = new Drawable[] {
                getResources().getDrawable(R.drawable.fnchat_record_animate_01),
                getResources().getDrawable(R.drawable.fnchat_record_animate_02),
                getResources().getDrawable(R.drawable.fnchat_record_animate_03),
                getResources().getDrawable(R.drawable.fnchat_record_animate_04),
                getResources().getDrawable(R.drawable.fnchat_record_animate_05),
                getResources().getDrawable(R.drawable.fnchat_record_animate_06),
                getResources().getDrawable(R.drawable.fnchat_record_animate_07),
                getResources().getDrawable(R.drawable.fnchat_record_animate_08),
                getResources().getDrawable(R.drawable.fnchat_record_animate_09),
                getResources().getDrawable(R.drawable.fnchat_record_animate_10),
                getResources().getDrawable(R.drawable.fnchat_record_animate_11),
                getResources().getDrawable(R.drawable.fnchat_record_animate_12),
                getResources().getDrawable(R.drawable.fnchat_record_animate_13),
                getResources().getDrawable(R.drawable.fnchat_record_animate_14), };

        // Keeps the screen on, dimmed, while recording; only startRecording acquires it, and stop,
        // cancel and the failure path release it.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "fnchat");
    }

    public void startRecording() {
        if (!FileUtils.hasSdCard()) {
            Toast.makeText(context, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            // Sends onRecordEnd so a listener that received onRecordStart is not left waiting when
            // recording never starts.
            if (recordListener != null) {
                recordListener.onRecordEnd();
            }
            return;
        }
        try {
            wakeLock.acquire();
            this.setVisibility(RelativeLayout.VISIBLE);
            hintView.setText(context.getString(R.string.move_up_to_cancel));
            hintView.setBackgroundColor(Color.TRANSPARENT);
            recorder.startRecording(context);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, releases the lock, discards partial audio and hides the overlay, so
            // nothing stays held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (recorder != null) {
                recorder.discardRecording();
            }
            this.setVisibility(RelativeLayout.INVISIBLE);
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onTouch(View view, MotionEvent event, VoiceRecordCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recordListener != null) {
                    recordListener.onRecordStart();
                }
                try {
                    // 先停止正在播放的语音
                    if (ChatRowVoicePlayer.isPlaying) {
                        ChatRowVoicePlayer.currentPlayer.stopPlaying();
                    }

                    view.setPressed(true);
                    startRecording();
                } catch (Exception e) {
                    view.setPressed(false);
                }

                return true;
            case MotionEvent.ACTION_UP:
                if (recordListener != null) {
                    recordListener.onRecordEnd();
                }
                view.setPressed(false);
                // getY is relative to this view, so a negative value means the finger was released
                // above its top edge, which cancels.
                if (event.getY() < 0) {
                    // 放弃录音
                    cancelRecording();
                } else {
                    try {
                        int length = stopRecording();
                        // The stop result is 401 when permission is missing, a positive length for
                        // a usable recording (for example 3 gives onVoiceRecordComplete(path, 3)),
                        // and anything else means the recording was too short.
                        if (length == 401) {
                            Toast.makeText(context, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                        } else if (length > 0) {
                            if (callback != null) {
                                callback.onVoiceRecordComplete(getRecordPath(), length);
                            }
                        } else {
                            Toast.makeText(context, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.send_failure_please, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < 0) {
                    showCancelHint();
                } else {
                    showNormalHint();
                }
                return true;
            // Other actions, such as ACTION_CANCEL, discard the recording and return false.
            default:
                cancelRecording();
                return false;
        }
    }

    public void showCancelHint() {
        hintView.setText(context.getString(R.string.release_to_cancel));
        hintView.setBackgroundResource(R.drawable.fnchat_record_voice_bg_text);
    }

    public void showNormalHint() {
        hintView.setText(context.getString(R.string.move_up_to_cancel));
        hintView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Releases the lock first, then discards and hides only if a recording is active; exceptions
     * from the recorder are swallowed.
     */
    public void cancelRecording() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (recorder.isRecording()) {
                recorder.discardRecording();
                this.setVisibility(RelativeLayout.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public int stopRecording() {
        // Hides the overlay and releases the lock before asking the recorder; the recorder's
        // return value is passed through unchanged.
        this.setVisibility(RelativeLayout.INVISIBLE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        return recorder.stopRecording();
    }

    public String getRecordPath() {
        // Read right after stopRecording in onTouch, so it names the recording that just finished.
        return recorder.getVoiceFilePath();
    }

    public void setVoiceRecodeListener(VoiceRecordListener listener) {
        this.recordListener = listener;
    }
}
