/*
 * Opens user info for an avatar clicked in the chat view.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;

class ChatViewCallback implements ChatViewListener
{
	final FNFrameChat frame;

	ChatViewCallback(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onAvatarClick(String uuid)
	{
		FNUser user = ChatStore.getInstance().getUser(uuid);
		// A user missing from the store is replaced by a bare FNUser that holds only the uuid, so
		// the frame always gets a non-null user.
		if (user == null)
		{
			user = new FNUser();
			user.uuid = uuid;
		}
		frame.onHeadClicked(1, user);
	}
}
