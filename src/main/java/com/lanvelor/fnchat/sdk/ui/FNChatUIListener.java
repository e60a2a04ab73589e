/*
 * Callbacks from the chat UI to the game; FNChatUI calls onPressedBack on back-key release and
 * onClickClose after hiding.
 */
package com.lanvelor.fnchat.sdk.ui;

import com.lanvelor.fnsdk.chat.sdk.login.entity.MinUser;

/** 聊天界面通知游戏的回调 */
public interface FNChatUIListener {
    void onPressedBack();

    /** type 1 消息界面头像, 2 用户信息头像, 3 群信息头像 */
    void onClickHead(int type, MinUser user);

    void onClickClose();

    void onClickSearchFriend();

    void startRecordVoice();

    void endRecordVoice();

    void startPlayVoice();

    void endPlayVoice();
}
