/*
 * Handles the result of following a user from the add-friend screen: on code 1 it shows a success
 * toast and has FNNetManager fetch the follow list again; on any other code it shows msg as a
 * toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.util.Logger;

class FollowUserCallback implements FNCallback {
	final FNFrameUserAddFriend addFriend;

	FollowUserCallback(FNFrameUserAddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code == 1) {
			Logger.toast(addFriend.getContext(), "关注成功");
			// 刷新本地的关注列表
			FNNetManager.getInstance().fetchFollowList(addFriend.getContext());
		} else {
			Logger.toast(addFriend.getContext(), msg);
		}
	}
}
