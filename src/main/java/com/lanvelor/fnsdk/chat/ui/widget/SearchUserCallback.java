/*
 * On code 1 it reads the FriendDataDetailItem from the params and opens the chat with the user
 * that ChatStore returns for its uid; any other code shows msg as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.util.Logger;

/** 本地没有的用户: 取到主页后再发起聊天 */
class SearchUserCallback implements FNCallback
{
	final FNFrameChat frame;

	SearchUserCallback(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void callback(int code, String msg, FNParams params)
	{
		if (code == 1)
		{
			FNNetManager.FriendDataDetailItem item = (FNNetManager.FriendDataDetailItem) params.getObj(FNNetManager.FriendDataDetailItem.KEY);
			// The user passed on comes from the ChatStore lookup by uid, not from the fetched item
			// itself.
			frame.chatToUser(ChatStore.getInstance().getUser(item.uid));
		}
		else
		{
			Logger.toast(frame.getContext(), msg);
		}
	}
}
