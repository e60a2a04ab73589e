/*
 * Group info page wired into FNFrameChat. The back and exit buttons share one click handler.
 * Member grid taps either open a member, start inviting, or start removing members, depending on
 * the cell's position. One InfoToggleListener instance handles all three toggles.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;

class ChatGroupInfoView extends GroupInfoView implements View.OnClickListener, AdapterView.OnItemClickListener
{
	final FNFrameChat frame;

	ChatGroupInfoView(FNFrameChat frame, Context context)
	{
		super(context);
		this.frame = frame;
		backButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		memberGrid.setOnItemClickListener(this);

		// The same listener object is set on all three toggles.
		OnClickListener toggleListener = new InfoToggleListener(frame);
		notifyToggle.setOnClickListener(toggleListener);
		allNotifyToggle.setOnClickListener(toggleListener);
		topToggle.setOnClickListener(toggleListener);
	}

	@Override
	public void onClick(View v)
	{
		// Only the exit button unsubscribes from the current conversation and deletes it locally;
		// the back button skips to hiding the page.
		if (v == exitButton)
		{
			String convsId = frame.currentConversation.convsId;
			ChatStore.getInstance().unsubscribeConv(convsId);
			ChatStore.getInstance().deleteConversationLocal(convsId);
		}
		frame.hideGroupInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions follow GroupInfoView's layout: with 3 members, 0 to 2 open that member with
		// code 3, 3 starts inviting, and 4 starts removing. When isDel hides the two extra cells,
		// only member positions can be tapped.
		if (position < members.size())
		{
			frame.onHeadClicked(3, (FNUser) members.get(position));
		}
		else if (position == members.size())
		{
			frame.showInviteMembers();
		}
		else
		{
			frame.showDeleteMembers();
		}
	}
}
