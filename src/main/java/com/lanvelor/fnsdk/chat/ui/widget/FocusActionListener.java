/*
 * Connects the user action dialog to the focus list: a relation change reloads the focus list, and
 * a chat request goes through UserActionDialog.chatTo.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

class FocusActionListener implements UserActionDialog.Listener {
	final FNFrameUserFocusList focusList;

	FocusActionListener(FNFrameUserFocusList focusList) {
		this.focusList = focusList;
	}

	@Override
	public void onRelationChanged(String uuid) {
		focusList.loadFocusList();
	}

	@Override
	public void onChat(String uuid) {
		UserActionDialog.chatTo(focusList, uuid);
	}
}
