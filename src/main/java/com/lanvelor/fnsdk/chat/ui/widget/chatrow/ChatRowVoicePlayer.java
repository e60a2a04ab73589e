/*
 * Plays the audio file of one voice message with a MediaPlayer. The static isPlaying and
 * currentPlayer fields are shared by all instances, so starting a new play first stops whichever
 * player is current. Start and stop are reported to FNChatUI.mChatUIListener when one is set, and
 * a natural end of playback goes through stopPlaying so the shared state is cleared.
 */
package com.lanvelor.fnsdk.chat.ui.widget.chatrow;

import android.media.MediaPlayer;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.util.Logger;

/** 播放一条语音消息; 同一时间只放一条, 开始和结束告诉游戏 */
public class ChatRowVoicePlayer implements MediaPlayer.OnCompletionListener {
    /**
     * Shared by all players; set only after start succeeds and cleared by stopPlaying.
     */
    public static boolean isPlaying = false;
    public static ChatRowVoicePlayer currentPlayer = null;

    private MediaPlayer mediaPlayer;

    public void play(FNMsg msg) {
        if (isPlaying) {
            // Stopping the current player first also fires endPlayVoice before the new
            // startPlayVoice.
            currentPlayer.stopPlaying();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(((FNMsgBodyVoice) msg.body).path);
            mediaPlayer.setOnCompletionListener(this);
            // prepare is synchronous, so the calling thread waits until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error("play voice " + msg.msgid + ": " + e);
            // On failure this player's MediaPlayer is released, and the shared state is left as it
            // was.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        isPlaying = true;
        currentPlayer = this;
        if (FNChatUI.mChatUIListener != null) {
            FNChatUI.mChatUIListener.startPlayVoice();
        }
    }

    public void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayer = null;
        if (FNChatUI.mChatUIListener != null) {
            FNChatUI.mChatUIListener.endPlayVoice();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion uses the same path as a manual stop, so the shared flag resets and
        // endPlayVoice fires.
        stopPlaying();
    }
}
