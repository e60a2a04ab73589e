/*
 * Shows add-friend search results: on failure it shows msg and stops. On success it passes the
 * list to showSearchResult, hides the way scroll view, and adds a not-found toast when the list is
 * empty.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

class SearchFriendCallback implements FNCallback {
	final FNFrameUserAddFriend addFriend;

	SearchFriendCallback(FNFrameUserAddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code != 1) {
			Logger.toast(addFriend.getContext(), msg);
			return;
		}
		List<FriendDataItem> list = (List<FriendDataItem>) params.getObj(FriendDataItem.KEY);
		addFriend.showSearchResult(list);
		addFriend.wayScrollView.setVisibility(View.GONE);
		if (list.isEmpty()) {
			Logger.toast(addFriend.getContext(), "没有找到该用户");
		}
	}
}
