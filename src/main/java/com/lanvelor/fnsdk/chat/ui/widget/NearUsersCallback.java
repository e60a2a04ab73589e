/*
 * Delivers the nearby users fetch: code 1 passes the FriendDataItem list stored under
 * FriendDataItem.KEY to setUserListData, and any other code shows msg as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

class NearUsersCallback implements FNCallback {
	final FNFrameUserNear nearView;

	NearUsersCallback(FNFrameUserNear nearView) {
		this.nearView = nearView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code == 1) {
			nearView.setUserListData((List<FriendDataItem>) params.getObj(FriendDataItem.KEY));
		} else {
			Logger.toast(nearView.getContext(), msg);
		}
	}
}
