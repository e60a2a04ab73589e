/*
 * Turns a store update into message 0 on the frame's handler, which processes it on the main
 * thread.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.manager.ChatUpdateListener;

/** ChatStore 在 MQTT 线程回调, 转到主线程刷新 */
class ChatStoreListener implements ChatUpdateListener
{
	final FNFrameChat frame;

	ChatStoreListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onUpdate()
	{
		// If the handler has not been set yet, the update is dropped.
		if (frame.handler != null)
		{
			frame.handler.sendEmptyMessage(0);
		}
	}
}
