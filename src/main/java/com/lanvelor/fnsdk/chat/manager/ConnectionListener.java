/*
 * Receives chat connection and message events: batches of offline messages, single new messages,
 * revoked messages, network and login status codes, friend updates, and data or custom events
 * whose data object depends on the action or event code.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import java.util.ArrayList;

/** 聊天连接与消息事件, 由 ChatStore.addConnectionListener 注册 */
public interface ConnectionListener {
    void onReceiveOfflineMessage(ArrayList<FNMsg> msgs);

    void onReceiveNewMessage(FNMsg msg);

    void onNetworkStatus(int code);

    /** 1 登录成功 */
    void onLoginStatus(int code);

    void onMessageRevoke(FNMsg msg);

    void onFriendUpdated(FNUser user);

    void onDataUpdate(int action, int updateType, Object data);

    /** FNChat.EVT_IM_CONV_DELETE: data 为被删除的 FNConversation */
    void onCustomEvent(int eventType, Object data);
}
