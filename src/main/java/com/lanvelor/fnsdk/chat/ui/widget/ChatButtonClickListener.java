/*
 * Handles header clicks in the chat frame. Add opens the user picker, back may close the frame,
 * and any other view hides the keyboard.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class ChatButtonClickListener implements View.OnClickListener
{
	final FNFrameChat frame;

	ChatButtonClickListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		if (v == frame.addButton)
		{
			frame.showPickUser();
		}
		else if (v == frame.backButton)
		{
			// onClose fires only when onBackPressed returns true and a listener is set.
			if (frame.onBackPressed() && frame.chatFrameListener != null)
			{
				frame.chatFrameListener.onClose();
			}
		}
		else
		{
			frame.hideKeyboard();
		}
	}
}
