/*
 * Lists the users the current user follows, built synchronously from ChatStore's friend list when
 * the view is constructed. Each FNUser is copied into a FriendDataItem, so the list uses the same
 * item type and list-item layout as the fans list, and the items are then bound through
 * bindAdapter. openUserProfile shows a UserActionDialog with a listener tied to this frame.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;

import java.util.ArrayList;
import java.util.List;

public class FNFrameUserFocusList extends FrameLayout {
	private CommonAdapter adapter;
	private ListView listView;
	
	public FNFrameUserFocusList(Context context) {
		super(context);
		initView(context);
	}
	
	// 查询关注者列表
	void loadFocusList() {
		List<FNUser> focusUsers = ChatStore.getInstance().getFriends();
		
		List<FriendDataItem> items = new ArrayList<FriendDataItem>();
		// Only uid, avatar, nickname and sex are copied; an empty friend list gives an empty
		// adapter and a blank list.
		for (FNUser u : focusUsers) {
			FriendDataItem item = new FriendDataItem();
			item.uid = u.uuid;
			item.head_img_url = u.avatar;
			item.nickname = u.nick;
			item.sex = u.sex;
			
			items.add(item);
		}

		bindAdapter(listView, items, adapter);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_user_relation, this);
		listView = (ListView) findViewById(R.id.fnchat_user_relation_list);
		
		// Runs after listView is found, because bindAdapter sets the adapter on it.
		loadFocusList();
	}

	protected void onSearchResult(String key) {}
	
	private void bindAdapter(ListView listView, List<FriendDataItem> dataList, CommonAdapter adapter) {
		if (adapter == null) {
			adapter = new FocusListAdapter(this, getContext(), R.layout.fnchat_user_relation_list_item, dataList);
		}
		listView.setAdapter(adapter);
	}
	
	final void openUserProfile(String userId) {
		UserActionDialog profileHelper = UserActionDialog.newInstance(getContext(), userId);
		profileHelper.setListener(new FocusActionListener(this));
		profileHelper.show();
	}

}
