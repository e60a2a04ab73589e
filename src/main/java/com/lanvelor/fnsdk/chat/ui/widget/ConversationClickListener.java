/*
 * Callback the conversation list uses to report which conversation is selected.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.entity.FNConversation;

/** 选中会话, 列表为空时为 null */
interface ConversationClickListener
{
	void onConversationSelected(FNConversation conversation);
}
