/*
 * Group info page layout. A grid lists the group members, followed by an "add" cell and a "delete"
 * cell, which are left out when isDel is set. setGroupId loads the members from ChatStore and
 * refreshes the count, the exit button and the grid. Subclasses attach the click handling.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 群聊信息页: 成员格子后跟加人, 减人两格 */
class GroupInfoView extends FrameLayout
{
	TextView nameText;
	private TextView groupNameText;
	private TextView userNumText;
	FNExpandGridView memberGrid;
	View backButton;
	View exitButton;
	CheckBox notifyToggle;
	CheckBox allNotifyToggle;
	CheckBox topToggle;
	/**
	 * A raw list of FNUser. setGroupId replaces it with the list ChatStore returns, and the
	 * adapter reads this field on every call, so the new list shows after notifyDataSetChanged.
	 */
	List members = new ArrayList();
	/**
	 * When true, the grid has only member cells and the exit button is hidden.
	 */
	private boolean isDel = false;

	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			// With 4 members the count is 6 normally, or 4 when isDel is set.
			return members.size() + (isDel ? 0 : 2);
		}

		@Override
		public Object getItem(int position)
		{
			// The two action cells return null, which getView uses to draw the add or delete icon.
			return position < members.size() ? members.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.fnchat_setting_user_icon, parent, false);
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.fnchat_setting_user_icon_civ_avatar);
			TextView nick = (TextView) convertView.findViewById(R.id.fnchat_setting_user_icon_tv_nick);
			// A recycled cell may still show another member's image while ImageLoader loads a new
			// one; the default avatar is passed for when there is none.
			FNUser user = (FNUser) getItem(position);
			if (user != null)
			{
				ImageLoader.load(getContext(), user.avatar, R.drawable.fnchat_default_avatar, avatar);
				nick.setText(user.nick);
			}
			else
			{
				// The first position after the members is the add cell, and the next is the delete
				// cell.
				avatar.setImageResource(position == members.size() ? R.drawable.fnchat_btn_add_friends_to_group : R.drawable.fnchat_btn_delete_friends_from_group);
				nick.setText(position == members.size() ? "添加" : "删除");
			}
			return convertView;
		}
	};

	GroupInfoView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fnchat_setting_group, this);
		nameText = (TextView) findViewById(R.id.fnchat_setting_group_tv_name);
		groupNameText = (TextView) findViewById(R.id.fnchat_setting_group_tv_gropu_name);
		userNumText = (TextView) findViewById(R.id.fnchat_setting_group_tv_user_num);
		memberGrid = (FNExpandGridView) findViewById(R.id.fnchat_setting_group_flowlayout);
		backButton = findViewById(R.id.fnchat_setting_group_btn_back);
		exitButton = findViewById(R.id.fnchat_setting_group_btn_delete_group);
		notifyToggle = (CheckBox) findViewById(R.id.fnchat_setting_group_toggle_msg_notify);
		allNotifyToggle = (CheckBox) findViewById(R.id.fnchat_setting_group_toggle_all_msg_notify);
		topToggle = (CheckBox) findViewById(R.id.fnchat_setting_group_toggle_placed_msg_top);
		memberGrid.setAdapter(adapter);
	}

	/** isDel: 已不在群中, 不能加人, 减人, 退出 */
	void setGroupId(String convsId, boolean isDel)
	{
		this.isDel = isDel;
		// Must run before the count text and the adapter refresh below, which both read the new
		// list.
		members = ChatStore.getInstance().getGroupMembers(convsId);
		userNumText.setText("群成员(" + members.size() + ")");
		// A group the user has left can't be exited again, so the exit button is hidden with the
		// action cells.
		exitButton.setVisibility(isDel ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	void setGroupName(String name)
	{
		groupNameText.setText(name);
	}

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
