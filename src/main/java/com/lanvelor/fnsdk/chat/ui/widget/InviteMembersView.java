/*
 * Checks the confirmed picks against the member list given at construction and sends only the
 * users not yet in the group to addUsersToGroup, then hides the picker.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.ArrayList;
import java.util.List;

/** 邀请好友入群, 已在群中的不再邀请 */
class InviteMembersView extends PickUserView
{
	final FNFrameChat frame;
	private final List members;

	InviteMembersView(FNFrameChat frame, Context context, List members)
	{
		super(context);
		this.frame = frame;
		this.members = members;
	}

	@Override
	void onConfirm(List<FNUser> checked)
	{
		List<FNUser> invited = new ArrayList<FNUser>();
		for (FNUser user : checked)
		{
			boolean isMember = false;
			for (Object member : members)
			{
				// Compares by uuid, casting each raw list element to FNUser; the scan goes on
				// after a match.
				isMember |= user.uuid.equals(((FNUser) member).uuid);
			}
			if (!isMember)
			{
				invited.add(user);
			}
		}
		// Still called when the list is empty, for example when every pick was already a member.
		frame.addUsersToGroup(invited);
		frame.hidePickUser();
	}

	@Override
	void onCancel()
	{
		frame.hidePickUser();
	}
}
