/*
 * Only code 1 calls refreshChatView; every other code just shows msg as a toast and leaves the
 * chat view as it was.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

/** 用户主页已取到(用户已缓存), 刷新聊天界面 */
class HomePageCallback implements FNCallback
{
	final FNFrameChat frame;

	HomePageCallback(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void callback(int code, String msg, FNParams params)
	{
		if (code == 1)
		{
			frame.refreshChatView();
		}
		else
		{
			Logger.toast(frame.getContext(), msg);
		}
	}
}
