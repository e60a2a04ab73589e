/*
 * One click listener serves several settings checkboxes, told apart by view id. The global notify
 * toggles write to SettingsManager; the other toggles change the frame's current conversation and
 * save it through ChatStore.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;
import android.widget.CheckBox;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.SettingsManager;

/** 信息页的开关: 会话提醒, 置顶, 全局新消息通知 */
class InfoToggleListener implements View.OnClickListener
{
	final FNFrameChat frame;

	InfoToggleListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		// Reads the checkbox state after the click has toggled it, so the new value is the one
		// stored.
		boolean checked = ((CheckBox) v).isChecked();
		int id = v.getId();

		if (id == R.id.fnchat_setting_user_toggle_all_msg_notify || id == R.id.fnchat_setting_group_toggle_all_msg_notify)
		{
			SettingsManager.getInstance().setNotifyEnabled(checked);
			// Returns early, so the global switch never touches the current conversation.
			return;
		}

		FNConversation conversation = frame.currentConversation;
		if (id == R.id.fnchat_setting_user_toggle_msg_notify || id == R.id.fnchat_setting_group_toggle_msg_notify)
		{
			conversation.isNotify = checked;
		}
		else
		{
			// Any id not matched above sets isTop.
			conversation.isTop = checked;
		}
		ChatStore.getInstance().updateConversation(conversation, true);
	}
}
