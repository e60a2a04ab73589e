/*
 * Connects the user action dialog to the user frame: a relation change refreshes the contacts, and
 * a chat request goes to the frame's listener.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

class FollowDialogListener implements UserActionDialog.Listener {
	final FNFrameUser frameUser;

	FollowDialogListener(FNFrameUser frameUser) {
		this.frameUser = frameUser;
	}

	@Override
	public void onRelationChanged(String uuid) {
		frameUser.refreshContact();
	}

	@Override
	public void onChat(String uuid) {
		frameUser.listener.onChatTo(uuid);
	}
}
