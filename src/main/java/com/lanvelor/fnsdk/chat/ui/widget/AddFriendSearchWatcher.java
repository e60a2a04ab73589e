/*
 * Keeps the add-friend screen in step with the search text after each edit.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddFriendSearchWatcher implements TextWatcher {
	final FNFrameUserAddFriend addFriend;

	AddFriendSearchWatcher(FNFrameUserAddFriend addFriend) {
		this.addFriend = addFriend;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field hides the clear button, shows the way options again and removes the
		// result adapter. Clearing by hand or with the clear button therefore gives the same
		// screen.
		if (s.length() == 0) {
			addFriend.clearButton.setVisibility(View.GONE);
			addFriend.wayScrollView.setVisibility(View.VISIBLE);
			addFriend.resultList.setAdapter(null);
		} else {
			addFriend.clearButton.setVisibility(View.VISIBLE);
		}
	}
}
