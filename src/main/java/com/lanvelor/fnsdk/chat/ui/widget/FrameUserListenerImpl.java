/*
 * Passes the user frame's back and chat actions to the main frame; a chat request switches to the
 * chat screen before it opens the conversation.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

class FrameUserListenerImpl implements FrameUserListener
{
	final FNFrame frame;

	FrameUserListenerImpl(FNFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void onBack()
	{
		frame.showChat();
	}

	@Override
	public void onChatTo(String uuid)
	{
		frame.showChat();
		frame.chatView.chatToUserId(uuid);
	}
}
