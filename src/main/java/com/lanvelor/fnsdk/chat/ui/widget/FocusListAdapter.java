/*
 * Adapter for the focus list: rows are drawn by FansListAdapter.bindRow, so their layout and tags
 * match the fans list, and a tap on a row or its button opens that user's profile.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.View;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

import java.util.List;

class FocusListAdapter extends CommonAdapter<FriendDataItem> implements View.OnClickListener {
	final FNFrameUserFocusList focusList;

	FocusListAdapter(FNFrameUserFocusList focusList, Context context, int layoutId, List<FriendDataItem> list) {
		super(context, layoutId, list);
		this.focusList = focusList;
	}

	@Override
	public void convert(View row, FriendDataItem item, int position) {
		// Passing this adapter makes it the click target for both the row and its button.
		FansListAdapter.bindRow(row, item, this);
	}

	@Override
	public void onClick(View v) {
		focusList.openUserProfile(((FriendDataItem) v.getTag()).uid);
	}
}
