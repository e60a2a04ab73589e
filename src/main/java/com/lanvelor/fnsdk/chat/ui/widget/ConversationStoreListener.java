/*
 * Posts message 0 to the conversation view's handler, so the handler must be set before any update
 * arrives.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.manager.ChatUpdateListener;

/** ChatStore 在 MQTT 线程回调, 转到主线程刷新列表 */
class ConversationStoreListener implements ChatUpdateListener
{
	final FNConversationView view;

	ConversationStoreListener(FNConversationView view)
	{
		this.view = view;
	}

	@Override
	public void onUpdate()
	{
		view.handler.sendEmptyMessage(0);
	}
}
