/*
 * Turns a tap on a list row into onUserClicked on the near view, taking the item by position from
 * the list passed in; that list has to match the rows shown, or a tap picks the wrong user.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

import java.util.List;

class NearUserItemClickListener implements AdapterView.OnItemClickListener {
	final FNFrameUserNear nearView;
	private final List<FriendDataItem> dataList;

	NearUserItemClickListener(FNFrameUserNear nearView, List<FriendDataItem> dataList) {
		this.nearView = nearView;
		this.dataList = dataList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		nearView.onUserClicked(dataList.get(position));
	}
}
