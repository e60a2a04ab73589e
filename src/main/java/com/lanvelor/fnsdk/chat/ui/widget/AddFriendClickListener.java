/*
 * Routes clicks on the add-friend screen. The search button searches with the trimmed text, or
 * resets when that text is empty. The clear button empties the field. Any other view shows a
 * not-yet-available toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

import com.lanvelor.fnsdk.chat.util.Logger;

class AddFriendClickListener implements View.OnClickListener {
	final FNFrameUserAddFriend addFriend;

	AddFriendClickListener(FNFrameUserAddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void onClick(View v) {
		if (v == addFriend.searchButton) {
			String key = addFriend.searchEdit.getText().toString().trim();
			// Whitespace-only input trims to empty, so it resets instead of searching.
			if (key.length() > 0) {
				addFriend.searchFriend(key);
			} else {
				addFriend.reset();
			}
		} else if (v == addFriend.clearButton) {
			// Setting empty text fires AddFriendSearchWatcher, which restores the empty-search
			// state.
			addFriend.searchEdit.setText("");
		} else {
			// 扫一扫, 雷达, 摇一摇, 二维码
			Logger.toast(addFriend.getContext(), "暂未开放");
		}
	}
}
