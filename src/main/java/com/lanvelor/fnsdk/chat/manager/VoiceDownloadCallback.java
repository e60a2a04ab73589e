/*
 * Receives the result of a voice download started by ChatStore.downloadMedia and only logs whether
 * it succeeded (result 1) or failed; the message's path and status are left unchanged.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNParams;

class VoiceDownloadCallback implements FNCallback {
    final ChatStore chatManager;

    VoiceDownloadCallback(ChatStore chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void callback(int result, String msg, FNParams params) {
        if (result == 1) {
            Logger.info("download voice succ");
        } else {
            Logger.info("download voice fail");
        }
    }
}
