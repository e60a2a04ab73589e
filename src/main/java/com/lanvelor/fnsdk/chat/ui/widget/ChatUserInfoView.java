/*
 * Single-chat info page wired into FNFrameChat. One click handler serves back, avatar and
 * create-group buttons, and one shared InfoToggleListener serves the three toggles.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.View;

class ChatUserInfoView extends UserInfoView implements View.OnClickListener
{
	final FNFrameChat frame;

	ChatUserInfoView(FNFrameChat frame, Context context)
	{
		super(context);
		this.frame = frame;
		backButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		createGroupButton.setOnClickListener(this);

		OnClickListener toggleListener = new InfoToggleListener(frame);
		notifyToggle.setOnClickListener(toggleListener);
		allNotifyToggle.setOnClickListener(toggleListener);
		topToggle.setOnClickListener(toggleListener);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			frame.hideUserInfo();
		}
		else if (v == avatarImage)
		{
			// Until setUser gives a user, an avatar tap does nothing.
			if (user != null)
			{
				frame.onHeadClicked(2, user);
			}
		}
		else
		{
			// Only the create-group button reaches this branch, because it is the only other view
			// with this handler.
			frame.showChatPerson();
		}
	}
}
