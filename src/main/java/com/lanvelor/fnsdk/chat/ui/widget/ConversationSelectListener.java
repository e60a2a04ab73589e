/*
 * Receives the selected conversation and decides whether the chat frame should redraw. It always
 * stores the conversation, but it redraws only while the chat is shown, and it keeps an open info
 * page when the same conversation is selected again.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.entity.FNConversation;

class ConversationSelectListener implements ConversationClickListener
{
	final FNFrameChat frame;

	ConversationSelectListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onConversationSelected(FNConversation conversation)
	{
		// same needs both conversations to be non-null, so switching to or from null counts as a
		// change.
		boolean same = conversation != null && frame.currentConversation != null
				&& conversation.convsId.equals(frame.currentConversation.convsId);
		frame.currentConversation = conversation;

		// 列表刷新时仍是同一会话, 保留打开的信息页; 界面隐藏时不刷新, 以免未读被清掉
		if (!FNChat.getInstance().isShowing() || same && (frame.isUserInfoShowing() || frame.isGroupInfoShowing()))
		{
			return;
		}
		// This is reached on a real change or when no info page is open; any open info page is
		// closed before the chat redraws.
		if (frame.isUserInfoShowing())
		{
			frame.hideUserInfo();
		}
		if (frame.isGroupInfoShowing())
		{
			frame.hideGroupInfo();
		}
		frame.refreshChatView();
	}
}
