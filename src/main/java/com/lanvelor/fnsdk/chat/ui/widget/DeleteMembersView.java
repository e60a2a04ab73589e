/*
 * User picker subclass whose confirm asks before removing the checked members and whose cancel
 * closes the picker.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.List;

/** 选群成员移出, 确认后删除 */
class DeleteMembersView extends PickUserView
{
	final FNFrameChat frame;

	DeleteMembersView(FNFrameChat frame, Context context)
	{
		super(context);
		this.frame = frame;
	}

	@Override
	void onConfirm(List<FNUser> checked)
	{
		// An empty selection does nothing, so the picker stays open and no dialog appears.
		if (checked.size() > 0)
		{
			frame.showDeleteConfirm(getContext(), checked);
		}
	}

	@Override
	void onCancel()
	{
		frame.hidePickUser();
	}
}
