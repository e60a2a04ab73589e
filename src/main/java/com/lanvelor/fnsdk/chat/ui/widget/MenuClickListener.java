/*
 * Switches the frame between the chat and user screens by comparing the clicked view with its two
 * menu buttons; any other view does nothing.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class MenuClickListener implements View.OnClickListener
{
	final FNFrame frame;

	MenuClickListener(FNFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		if (v == frame.chatMenuButton)
		{
			frame.showChat();
		}
		else if (v == frame.userMenuButton)
		{
			frame.showUser();
		}
	}
}
