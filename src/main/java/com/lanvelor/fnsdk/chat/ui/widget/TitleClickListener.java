/*
 * Does nothing when there is no current conversation; type 1 opens the user info, and every other
 * type opens the group info.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

/** 聊天标题栏的信息按钮: 单聊看用户, 群聊看群 */
class TitleClickListener implements View.OnClickListener
{
	final FNFrameChat frame;

	TitleClickListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		if (frame.currentConversation == null)
		{
			return;
		}
		if (frame.currentConversation.type == 1)
		{
			frame.showUserInfo();
		}
		else
		{
			frame.showGroupInfo();
		}
	}
}
