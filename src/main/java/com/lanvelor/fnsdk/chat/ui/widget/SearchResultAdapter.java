/*
 * Binds search result rows with the avatar, nickname and uid, and splits taps by view id: the add
 * button follows the user through the add-friend screen, and a tap on the rest of the row selects
 * the item there.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnchat.ui.adapter.CommonAdapter;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataItem;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

import java.util.List;

class SearchResultAdapter extends CommonAdapter<FriendDataItem> implements View.OnClickListener {
	final FNFrameUserAddFriend addFriend;

	SearchResultAdapter(FNFrameUserAddFriend addFriend, Context context, int layoutId, List<FriendDataItem> list) {
		super(context, layoutId, list);
		this.addFriend = addFriend;
	}

	@Override
	public void convert(View row, FriendDataItem item, int position) {
		ImageLoader.load(context, item.head_img_url, R.drawable.fnchat_default_avatar,
				(ImageView) row.findViewById(R.id.fnchat_user_search_list_item_iv_icon));
		((TextView) row.findViewById(R.id.fnchat_user_search_list_item_tv_username)).setText(item.nickname);
		((TextView) row.findViewById(R.id.fnchat_user_search_list_item_tv_user_desc)).setText(item.uid);
		View addButton = row.findViewById(R.id.fnchat_user_search_list_item_btn_add);
		// The button and the row both carry the item as their tag, set again on each bind, so
		// onClick reads it from whichever view was tapped.
		addButton.setTag(item);
		addButton.setOnClickListener(this);
		row.setTag(item);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		FriendDataItem item = (FriendDataItem) v.getTag();
		// Both views share this listener, so the id check is what separates them; any view other
		// than the add button counts as a row tap.
		if (v.getId() == R.id.fnchat_user_search_list_item_btn_add) {
			addFriend.followUser(item);
		} else {
			addFriend.onItemSelected(item);
		}
	}
}
