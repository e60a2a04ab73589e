/*
 * GroupChatPickView subclass that adds no behaviour of its own; all of its work happens in the
 * parent.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

/** 从单聊发起群聊, 对方已锁定勾选 */
class ChatPersonPickView extends GroupChatPickView
{
	ChatPersonPickView(FNFrameChat frame, Context context)
	{
		super(frame, context);
	}
}
