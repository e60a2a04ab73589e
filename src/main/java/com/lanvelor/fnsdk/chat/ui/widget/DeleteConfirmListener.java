/*
 * Confirm button of the member-removal dialog: it removes the chosen users from the group, then
 * closes the user picker.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.DialogInterface;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final FNFrameChat frame;
	private final List users;

	DeleteConfirmListener(FNFrameChat frame, List users)
	{
		this.frame = frame;
		this.users = users;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		frame.removeUsersFromGroup(users);
		frame.hidePickUser();
	}
}
