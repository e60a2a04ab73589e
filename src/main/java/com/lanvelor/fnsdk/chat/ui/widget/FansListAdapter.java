/*
 * Binds fans list rows from FriendDataItem entries and opens that user's profile when the row or
 * its button is tapped. The static bindRow is shared with the focus list adapter.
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

class FansListAdapter extends CommonAdapter<FriendDataItem> implements View.OnClickListener {
	final FNFrameUserFansList fansList;

	FansListAdapter(FNFrameUserFansList fansList, Context context, int layoutId, List<FriendDataItem> list) {
		super(context, layoutId, list);
		this.fansList = fansList;
	}

	@Override
	public void convert(View row, FriendDataItem item, int position) {
		// Passes itself as the listener, so taps on both the row and the button reach onClick
		// below.
		bindRow(row, item, this);
	}

	@Override
	public void onClick(View v) {
		// Reads the item from the view tag that bindRow set on both the row and the button.
		fansList.openUserProfile(((FriendDataItem) v.getTag()).uid);
	}

	// 关注/粉丝列表的一行: 头像, 昵称; 整行和按钮都打开名片
	static void bindRow(View row, FriendDataItem item, View.OnClickListener listener) {
		ImageLoader.load(row.getContext(), item.head_img_url, R.drawable.fnchat_default_avatar,
				(ImageView) row.findViewById(R.id.fnchat_user_relation_list_item_iv_icon));
		((TextView) row.findViewById(R.id.fnchat_user_relation_list_item_tv_username)).setText(item.nickname);
		View button = row.findViewById(R.id.fnchat_user_relation_list_item_btn_add);
		// Tags are set again on every bind, so a reused row view always points at its current
		// item.
		button.setTag(item);
		button.setOnClickListener(listener);
		row.setTag(item);
		row.setOnClickListener(listener);
	}
}
