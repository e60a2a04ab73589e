/*
 * Single-chat info page layout: the other user's avatar and nick, a back button, a create-group
 * button, and three toggles. Subclasses attach the click handling, and setUser and the setters
 * fill in the state.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

/** 单聊信息页 */
class UserInfoView extends FrameLayout
{
	TextView nameText;
	/**
	 * Set by setUser; null until then.
	 */
	FNUser user = null;
	View backButton;
	View createGroupButton;
	ImageView avatarImage;
	private TextView nickText;
	CheckBox notifyToggle;
	CheckBox allNotifyToggle;
	CheckBox topToggle;

	UserInfoView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fnchat_setting_user, this);
		nameText = (TextView) findViewById(R.id.fnchat_setting_user_tv_username);
		backButton = findViewById(R.id.fnchat_setting_user_btn_back);
		createGroupButton = findViewById(R.id.fnchat_setting_user_btn_create_gropu);
		avatarImage = (ImageView) findViewById(R.id.fnchat_setting_user_icon_civ_avatar);
		nickText = (TextView) findViewById(R.id.fnchat_setting_user_icon_tv_nick);
		notifyToggle = (CheckBox) findViewById(R.id.fnchat_setting_user_toggle_msg_notify);
		allNotifyToggle = (CheckBox) findViewById(R.id.fnchat_setting_user_toggle_all_msg_notify);
		topToggle = (CheckBox) findViewById(R.id.fnchat_setting_user_toggle_placed_msg_top);
	}

	void setUser(FNUser user)
	{
		// The user is stored even when null, but the views are updated only for a non-null user,
		// so a null leaves the previous avatar and nick on screen.
		this.user = user;
		if (user != null)
		{
			ImageLoader.load(getContext(), user.avatar, R.drawable.fnchat_default_avatar, avatarImage);
			nickText.setText(user.nick);
		}
	}

	// 开关用点击监听, 这里设置状态不会触发
	void setNotifyState(boolean state)
	{
		notifyToggle.setChecked(state);
	}

	void setAllNotifyState(boolean state)
	{
		allNotifyToggle.setChecked(state);
	}

	void setTopState(boolean state)
	{
		topToggle.setChecked(state);
	}
}
