/*
 * Lets the host app receive chat SDK events: the login result, connection state changes, and each
 * message received or sent.
 */
package com.lanvelor.fnsdk.chat;

import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

/** 聊天事件回调 */
public interface FNChatListener {
    /** code 1 成功 */
    void onLoginResult(int code, String msg);

    /** state -2 正在重连, 2 已连接 */
    void onConnectChange(int state, String msg);

    void onReceiveMsg(FNMsg msg);

    void onSendMsg(FNMsg msg);
}
