/*
 * Opens the tapped conversation in the list, remembers it in settings and hides the keyboard.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelor.fnsdk.chat.manager.SettingsManager;

class ConversationItemClickListener implements AdapterView.OnItemClickListener
{
	final FNConversationView view;

	ConversationItemClickListener(FNConversationView view)
	{
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id)
	{
		view.selectedConvsId = view.listView.getConversationAt(position).convsId;
		// The id is saved under lastConvsKey before selectConv runs, so the choice is already
		// stored when the view changes.
		SettingsManager.getInstance().setValue(view.lastConvsKey, view.selectedConvsId);
		view.selectConv();
		view.hideKeyboard();
	}
}
