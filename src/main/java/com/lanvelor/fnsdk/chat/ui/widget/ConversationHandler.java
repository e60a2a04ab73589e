/*
 * Main-thread handler that refreshes the conversation list on any message, whatever its what
 * value.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ConversationHandler extends Handler
{
	final FNConversationView view;

	ConversationHandler(FNConversationView view)
	{
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		view.refreshConvs();
	}
}
