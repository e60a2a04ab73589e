/*
 * Main-thread handler that redraws the chat view when it receives message 0.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelor.fnsdk.chat.FNChat;

/** 聊天界面隐藏时不刷新, 以免当前会话的未读被清掉 */
class ChatHandler extends Handler
{
	final FNFrameChat frame;

	ChatHandler(FNFrameChat frame)
	{
		super(Looper.getMainLooper());
		this.frame = frame;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The redraw is also skipped while the user info page or the group info page is open.
		if (msg.what == 0 && FNChat.getInstance().isShowing() && !frame.isUserInfoShowing() && !frame.isGroupInfoShowing())
		{
			frame.refreshChatView();
		}
	}
}
