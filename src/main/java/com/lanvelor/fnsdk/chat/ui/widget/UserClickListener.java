/*
 * Routes the user frame's buttons by identity: add friend, contacts and nearby switch sub-screens,
 * back goes to the frame's listener, and views matching none fall through.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class UserClickListener implements View.OnClickListener {
	final FNFrameUser frameUser;

	UserClickListener(FNFrameUser frameUser) {
		this.frameUser = frameUser;
	}

	@Override
	public void onClick(View v) {
		if (v == frameUser.addFriendButton) {
			frameUser.showAddFriend();
		} else if (v == frameUser.contactButton) {
			frameUser.showFriendList();
		} else if (v == frameUser.nearButton) {
			frameUser.showNearby();
		} else if (v == frameUser.backButton) {
			frameUser.listener.onBack();
		}
		// 标题栏: 只拦下点击
	}
}
