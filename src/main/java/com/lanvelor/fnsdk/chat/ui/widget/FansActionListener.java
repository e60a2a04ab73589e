/*
 * Connects the user action dialog to the fans list: a relation change reloads the fans page, and a
 * chat request goes through UserActionDialog.chatTo.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

class FansActionListener implements UserActionDialog.Listener {
	final FNFrameUserFansList fansList;

	FansActionListener(FNFrameUserFansList fansList) {
		this.fansList = fansList;
	}

	@Override
	public void onRelationChanged(String uuid) {
		fansList.loadFansPage();
	}

	@Override
	public void onChat(String uuid) {
		UserActionDialog.chatTo(fansList, uuid);
	}
}
