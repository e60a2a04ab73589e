/*
 * A dialog showing one user's card. It is built through newInstance. show fetches the user's home
 * page, and the follow button switches between follow and unfollow. The dialog itself is the
 * FNCallback for both requests: callback tells the two results apart by whether params is null,
 * and keeps detail.followed in step with the button label. chatTo is a separate static helper for
 * card views inside an FNFrameUser.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.FriendDataDetailItem;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.chat.util.ImageLoader;
import com.lanvelor.fnsdk.chat.util.Logger;

/** 用户名片: 关注/取消关注, 发起聊天 */
public class UserActionDialog extends Dialog implements View.OnClickListener, FNCallback {
	public interface Listener {
		void onRelationChanged(String uuid);

		void onChat(String uuid);
	}

	private String userId;
	private Listener listener;
	/**
	 * Null until the home page result arrives. The follow action and the follow result both read
	 * it.
	 */
	private FriendDataDetailItem detail;

	private ImageView avatarImage;
	private TextView nickText;
	private TextView addressText;
	private TextView distanceText;
	private Button followButton;
	private Button chatButton;

	private UserActionDialog(Context context, String userId) {
		super(context);
		this.userId = userId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fnchat_user_info);

		avatarImage = (ImageView) findViewById(R.id.fnchat_user_info_civ_avatar);
		nickText = (TextView) findViewById(R.id.fnchat_user_info_tv_nick);
		addressText = (TextView) findViewById(R.id.fnchat_user_info_tv_address);
		distanceText = (TextView) findViewById(R.id.fnchat_user_info_tv_distance);
		followButton = (Button) findViewById(R.id.fnchat_user_info_btn_add_friend);
		chatButton = (Button) findViewById(R.id.fnchat_user_info_btn_chat);

		followButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		findViewById(R.id.fnchat_user_info_layout_close).setOnClickListener(this);

		// 不能和自己聊天
		if (userId.equals(UserManager.getInstance().getUserInfo().uuid)) {
			// Compares against the logged-in user's uuid, so the constructor needs UserManager to
			// already hold user info.
			chatButton.setVisibility(View.GONE);
		}
	}

	public static UserActionDialog newInstance(Context context, String uuid) {
		return new UserActionDialog(context, uuid);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// The request starts only once the dialog is shown, and its result fills the views through
		// callback.
		FNNetManager.getInstance().getHomePage(getContext(), userId, this);
	}

	@Override
	public void onClick(View v) {
		if (v == followButton) {
			// A followed value of 1 sends an unfollow; any other value sends a follow.
			RelationType type = detail.followed == 1 ? RelationType.UNFOLLOW : RelationType.FOLLOW;
			// Disabled so the relation can't be sent again before a result arrives; a successful
			// callback enables it again.
			followButton.setEnabled(false);
			FNNetManager.getInstance().operateRelation(getContext(), type, userId, this);
		} else if (v == chatButton) {
			// Dismisses first, then asks the listener to open the chat.
			dismiss();
			listener.onChat(userId);
		} else {
			dismiss();
		}
	}

	// 个人主页(params 带 user_home_page)与关注操作(params 为空)的结果
	@Override
	public void callback(int code, String msg, FNParams params) {
		// A failed call only shows msg and returns, so the follow button keeps whatever enabled
		// state it had.
		if (code != 1) {
			Logger.toast(getContext(), msg);
			return;
		}
		// A home page result carries a FriendDataDetailItem under FriendDataDetailItem.KEY. A
		// relation result has null params.
		if (params != null) {
			detail = (FriendDataDetailItem) params.getObj(FriendDataDetailItem.KEY);
			ImageLoader.load(getContext(), detail.head_img_url, R.drawable.fnchat_default_avatar, avatarImage);
			nickText.setText(detail.nickname);
			addressText.setText(detail.address);
			// A distance of 0 or less shows an empty text.
			distanceText.setText(detail.distance > 0 ? NearUserAdapter.distanceText(detail.distance) : "");
		} else {
			// Flips between 1 and 0, in step with the request sent in onClick: 1 becomes 0 and
			// shows "已取消关注", 0 becomes 1 and shows "关注成功".
			detail.followed = 1 - detail.followed;
			Logger.toast(getContext(), detail.followed == 1 ? "关注成功" : "已取消关注");
			listener.onRelationChanged(userId);
		}
		followButton.setText(detail.followed == 1 ? "取消关注" : "关注");
		followButton.setEnabled(true);
	}

	// 列表中的名片: 交给所在 FNFrameUser 的监听者去聊天
	static void chatTo(View view, String uuid) {
		// Walks up the parents until it reaches an FNFrameUser, then hands the uuid to that
		// frame's listener.
		ViewParent parent = view.getParent();
		while (!(parent instanceof FNFrameUser)) {
			parent = parent.getParent();
		}
		((FNFrameUser) parent).listener.onChatTo(uuid);
	}
}
