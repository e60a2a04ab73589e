/*
 * Records the outcome of a thumbnail download on the image body, saves the owning message again so
 * the new status is stored, and notifies chat listeners to redraw.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import java.util.ArrayList;
import java.util.List;

/** 缩略图下载完: 记下结果 (1 已下载, -1 失败), 重存消息并刷新界面 */
class ImageDownloadCallback implements FNCallback {
    final ChatStore chatManager;
    private final FNMsgBodyImage body;
    private final FNMsg msg;

    ImageDownloadCallback(ChatStore chatManager, FNMsgBodyImage body, FNMsg msg) {
        this.chatManager = chatManager;
        this.body = body;
        this.msg = msg;
    }

    @Override
    public void callback(int result, String errMsg, FNParams params) {
        // Any result other than 1 is stored as -1; for example, a result of 0 or 2 gives -1.
        body.thumbDownloadStatus = result == 1 ? 1 : -1;
        // saveMessages takes a list, so the single message is wrapped in a one-item list.
        List<FNMsg> msgs = new ArrayList<>();
        msgs.add(msg);
        ContactManager.getInstance().saveMessages(msgs);
        chatManager.notifyListeners();
    }
}
