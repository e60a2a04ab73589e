/*
 * Callbacks from one row of the message list: resend, bubble clicks and long clicks, and avatar
 * clicks and long clicks by user uuid.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

/** 消息列表中一行的点击 */
public interface ChatListItemClickListener {
    void onResendClick(FNMsg message);

    void onBubbleLongClick(FNMsg message);

    /** 处理了返回 true */
    boolean onBubbleClick(FNMsg message);

    void onAvatarLongClick(String uuid);

    void onAvatarClick(String uuid);
}
