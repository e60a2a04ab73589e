package com.lanvelor.fnsdk.chat.ui.widget;

/** FNFrameUser 交给外层的操作: 返回, 和某人聊天 */
public interface FrameUserListener {
	void onBack();

	void onChatTo(String uuid);
}
