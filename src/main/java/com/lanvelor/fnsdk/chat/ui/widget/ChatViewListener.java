/*
 * Single-method callback the chat view uses to report avatar clicks by uuid.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

/** 聊天界面通知外层: 消息列表中点击了头像 */
public interface ChatViewListener {
    void onAvatarClick(String uuid);
}
