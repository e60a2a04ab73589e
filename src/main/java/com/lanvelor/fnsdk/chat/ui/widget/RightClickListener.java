/*
 * Hides the keyboard first, then calls onClickSearchFriend on the static FNChatUI listener if one
 * is set; with no listener the click only hides the keyboard.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;

/** 搜索栏右侧按钮: 交给游戏找人 */
class RightClickListener implements View.OnClickListener
{
	final FNFrameChat frame;

	RightClickListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		frame.hideKeyboard();
		if (FNChatUI.mChatUIListener != null)
		{
			FNChatUI.mChatUIListener.onClickSearchFriend();
		}
	}
}
