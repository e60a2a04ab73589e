/*
 * Builds the add-friend panel: it inflates a layout with a search box, a result list and a scroll
 * view of other ways to add people. Clicks go to one shared listener and text changes go to a
 * watcher, and both are given this frame. A search goes through searchFriend to FNNetManager,
 * whose callback receives this frame and can pass the found items to showSearchResult, which binds
 * a fresh adapter to the list. followUser sends a FOLLOW relation request for one item in the same
 * callback style, and reset returns the panel to its empty-search state.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

public class FNFrameUserAddFriend extends FrameLayout {
	Button searchButton;
	ImageButton clearButton;
	EditText searchEdit;
	
	ListView resultList;

	RelativeLayout scanLayout;
	RelativeLayout radarLayout;
	RelativeLayout shakeLayout;

	ScrollView wayScrollView;
	
	CommonAdapter adapter;
	
	/**
	 * One listener is shared by the six clickable views wired in initView, and it is built with
	 * this frame so it can call back into it.
	 */
	private View.OnClickListener clickListener = new AddFriendClickListener(this);
	
	
	public FNFrameUserAddFriend(Context context, AttributeSet attrs, int defStyle) {
		// Delegates to the two-argument constructor, so defStyle is not passed on and initView
		// still runs exactly once.
		this(context, attrs);
	}
	
	public FNFrameUserAddFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FNFrameUserAddFriend(Context context) {
		super(context);
		initView(context);
	}
	
	
	private void initView(Context context) {
		// Inflating with this frame as root attaches the layout's views as children, which the
		// findViewById calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame_user_add_friend, this);
		
		searchButton = (Button) findViewById(R.id.fnchat_btn_add_friend_search);
		clearButton = (ImageButton) findViewById(R.id.fnchat_btn_add_friend_search_clear);
		searchEdit = (EditText) findViewById(R.id.fnchat_edt_add_friend_search);
		resultList = (ListView) findViewById(R.id.fnchat_btn_add_friend_list);
		
		wayScrollView = (ScrollView) findViewById(R.id.fnchat_layout_user_add_friend_way);
		scanLayout = (RelativeLayout) findViewById(R.id.fnchat_user_add_way_layout_scan);
		radarLayout = (RelativeLayout) findViewById(R.id.fnchat_user_add_way_layout_radar);
		shakeLayout = (RelativeLayout) findViewById(R.id.fnchat_user_add_way_layout_shake);
		
		searchButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		scanLayout.setOnClickListener(clickListener);
		radarLayout.setOnClickListener(clickListener);
		shakeLayout.setOnClickListener(clickListener);
		findViewById(R.id.fnchat_layout_user_add_friend_qrcode).setOnClickListener(clickListener);
		
		searchEdit.addTextChangedListener(new AddFriendSearchWatcher(this));
	}

	final void onItemSelected(FriendDataItem item) {
	}
	
	void followUser(final FriendDataItem item) {
		// item must be non-null; only its uid is sent, and the result goes to a callback that
		// holds this frame.
		FNNetManager.getInstance().operateRelation(getContext(), RelationType.FOLLOW, item.uid, new FollowUserCallback(this));
	}

	void searchFriend(String key) {
		Logger.log("searchFriend " + key);
		FNNetManager.getInstance().searchFriend(getContext(), key, new SearchFriendCallback(this));
	}
	
	void showSearchResult(List<FriendDataItem> members) {
		if (adapter != null) {
			adapter = null;
		}
		
		// Each call builds a new adapter around members and replaces the list's adapter, so
		// results from an earlier search are dropped rather than merged.
		adapter = new SearchResultAdapter(this, getContext(), R.layout.fnchat_user_search_list_item, members);
		resultList.setAdapter(adapter);
	}
	
	public void reset() {
		// Clearing the text also notifies the search watcher registered in initView, because
		// EditText fires TextWatcher callbacks on setText.
		searchEdit.setText("");
		wayScrollView.setVisibility(View.VISIBLE);
	}
	
}
