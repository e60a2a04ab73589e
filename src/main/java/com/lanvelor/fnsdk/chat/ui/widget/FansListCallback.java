/*
 * Handles the fans list fetch: on code 1 it binds the FriendDataItem list stored under
 * FriendDataItem.KEY into the fans list view with its adapter; any other code shows msg as a
 * toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

class FansListCallback implements FNCallback {
	final FNFrameUserFansList fansList;

	FansListCallback(FNFrameUserFansList fansList) {
		this.fansList = fansList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code == 1) {
			// The cast is unchecked, so the object under the key has to be a list of
			// FriendDataItem.
			fansList.bindAdapter(fansList.listView, (List<FriendDataItem>) params.getObj(FriendDataItem.KEY), fansList.adapter);
		} else {
			Logger.toast(fansList.getContext(), msg);
		}
	}
}
