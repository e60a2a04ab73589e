/*
 * Nearby user screen inside the user frame: tapping a user opens the user frame's dialog for that
 * uid.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

class NearUserView extends FNFrameUserNear {
	final FNFrameUser frameUser;

	NearUserView(FNFrameUser frameUser, Context context) {
		super(context);
		this.frameUser = frameUser;
	}

	@Override
	protected void onUserClicked(FriendDataItem item) {
		frameUser.showDialog(item.uid);
	}
}
