/*
 * Shows nearby users. Construction inflates the layout and at once calls
 * FNNetManager.getPeopleNearby, passing a callback that holds this frame. setUserListData then
 * binds the returned items to the list with an adapter and an item-click listener that both use
 * the same list.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

import java.util.List;

public class FNFrameUserNear extends FrameLayout {
	private ListView listView;
	private CommonAdapter adapter;
	
	public FNFrameUserNear(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public FNFrameUserNear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FNFrameUserNear(Context context) {
		super(context);
		initView(context);
	}
	
	private void loadNearUsers() {
		// Both numeric arguments are constants, so each request sends the same values.
		FNNetManager.getInstance().getPeopleNearby(getContext(), 23.1382678667, 113.3528482018, new NearUsersCallback(this));
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame_user_near, this);
		listView = (ListView) findViewById(R.id.fnchat_frame_user_near_list);
		
		loadNearUsers();
	}
	
	protected void onUserClicked(FriendDataItem item) {
	}
	
	protected void onUserSelected(FriendDataItem item) {}

	public void setUserListData(final List<FriendDataItem> dataList) {
		// Each call replaces both the adapter and the click listener, so clicks map to positions
		// in the latest dataList.
		adapter = new NearUserAdapter(this, getContext(), R.layout.fnchat_user_near_list_item, dataList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new NearUserItemClickListener(this, dataList));
	}
}
