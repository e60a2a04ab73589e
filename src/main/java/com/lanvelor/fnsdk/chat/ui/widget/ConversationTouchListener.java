/*
 * Hides the keyboard on every touch and returns false, so the touch still reaches the view's
 * normal handling.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class ConversationTouchListener implements View.OnTouchListener
{
	final FNConversationView view;

	ConversationTouchListener(FNConversationView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		view.hideKeyboard();
		return false;
	}
}
