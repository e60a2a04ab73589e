/*
 * Binds nearby user rows with the avatar, nickname and a distance label, and passes a tap on the
 * add button, with that row's item, to the near view's onUserClicked.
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

class NearUserAdapter extends CommonAdapter<FriendDataItem> implements View.OnClickListener {
	final FNFrameUserNear nearView;

	NearUserAdapter(FNFrameUserNear nearView, Context context, int layoutId, List<FriendDataItem> list) {
		super(context, layoutId, list);
		this.nearView = nearView;
	}

	@Override
	public void convert(View row, FriendDataItem item, int position) {
		ImageLoader.load(context, item.head_img_url, R.drawable.fnchat_default_avatar,
				(ImageView) row.findViewById(R.id.fnchat_user_near_list_item_iv_icon));
		((TextView) row.findViewById(R.id.fnchat_user_near_list_item_tv_username)).setText(item.nickname);
		((TextView) row.findViewById(R.id.fnchat_user_near_list_item_tv_distance)).setText(distanceText(item.distance));
		View addButton = row.findViewById(R.id.fnchat_user_near_list_item_btn_add);
		// The item is carried in the button's tag and set again on each bind, so a reused row
		// reports its current user.
		addButton.setTag(item);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		nearView.onUserClicked((FriendDataItem) v.getTag());
	}

	// 距离(米)
	static String distanceText(double distance) {
		// Below 1000 the fraction is cut off, so 999.9 gives 999m; from 1000 up one decimal is
		// shown in km, so 1234 gives 1.2km. String.format uses the default locale, so the decimal
		// mark can vary.
		return distance < 1000 ? (int) distance + "m" : String.format("%.1fkm", distance / 1000);
	}
}
