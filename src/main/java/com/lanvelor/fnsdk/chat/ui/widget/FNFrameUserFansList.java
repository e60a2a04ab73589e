/*
 * Shows the current user's fans in a list. Construction inflates the layout and at once requests
 * the page in pageIndex from FNNetManager, passing a callback that holds this frame and can bind
 * results through bindAdapter. openUserProfile opens a UserActionDialog for one user id, with a
 * listener tied to this frame.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

import java.util.List;

public class FNFrameUserFansList extends FrameLayout {
	CommonAdapter adapter;
	ListView listView;
	
	/**
	 * Starts at 1, so the first request asks for page one; no code here changes it.
	 */
	private int pageIndex = 1;
	
	
	public FNFrameUserFansList(Context context) {
		super(context);
		initView(context);
	}

	// 查询粉丝列表 
	void loadFansPage() {
		FNNetManager.getInstance().getFansList(getContext(), pageIndex, new FansListCallback(this));
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_user_relation, this);
		listView = (ListView) findViewById(R.id.fnchat_user_relation_list);
		
		loadFansPage();
	}
	
	protected void onSearchResult(String key) {
		
	}
	
	final void bindAdapter(ListView listView, List<FriendDataItem> dataList, CommonAdapter adapter) {
		// A new FansListAdapter is built only when the caller passes null; otherwise the given
		// adapter is set as it is.
		if (adapter == null) {
			adapter = new FansListAdapter(this, getContext(), R.layout.fnchat_user_relation_list_item, dataList);
		}
		listView.setAdapter(adapter);
	}
	
	final void openUserProfile(String userId) {
		UserActionDialog profileHelper = UserActionDialog.newInstance(getContext(), userId);
		profileHelper.setListener(new FansActionListener(this));
		profileHelper.show();
	}
}
