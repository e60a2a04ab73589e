/*
 * Hands the picked users to the chat frame: the picker is hidden before chatWithUsers runs, and
 * cancel only hides it.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.List;

/** 选好友发起聊天: 一人单聊, 多人建群 */
class GroupChatPickView extends PickUserView
{
	final FNFrameChat frame;

	GroupChatPickView(FNFrameChat frame, Context context)
	{
		super(context);
		this.frame = frame;
	}

	@Override
	void onConfirm(List<FNUser> checked)
	{
		frame.hidePickUser();
		frame.chatWithUsers(checked);
	}

	@Override
	void onCancel()
	{
		frame.hidePickUser();
	}
}
