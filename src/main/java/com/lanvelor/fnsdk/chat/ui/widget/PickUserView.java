/*
 * Base class for the friend picker screens. It inflates the pick layout, lists users with a check
 * box each, and keeps the picks as uuid sets, so a search filter can change the rows shown without
 * losing any picks. A row tap toggles its pick, the confirm button passes the picked users to
 * onConfirm in full-list order, and any other click sent here goes to onCancel.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 选择好友: 勾选后确认, 锁定的行不可取消 */
abstract class PickUserView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
	Button confirmButton;
	private List<FNUser> users = new ArrayList<FNUser>();
	/**
	 * The adapter draws shownUsers. It is users itself until a search builds a filtered copy, and
	 * setUsers resets it.
	 */
	private List<FNUser> shownUsers = users;
	/**
	 * Checked and locked state are kept by uuid, so they survive filtering and row reuse; two
	 * users with the same uuid share one state.
	 */
	private Set<String> checkedIds = new HashSet<String>();
	private Set<String> lockedIds = new HashSet<String>();

	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return shownUsers.size();
		}

		@Override
		public Object getItem(int position)
		{
			return shownUsers.get(position);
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
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.fnchat_pick_user_view_item, parent, false);
			}
			FNUser user = shownUsers.get(position);
			ImageLoader.load(getContext(), user.avatar, R.drawable.fnchat_default_avatar, (ImageView) convertView.findViewById(R.id.fnchat_avatar));
			((TextView) convertView.findViewById(R.id.fnchat_name)).setText(user.nick == null || user.nick.length() == 0 ? user.uuid : user.nick);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.fnchat_cb);
			cb.setChecked(checkedIds.contains(user.uuid));
			// Locked rows show a disabled box.
			cb.setEnabled(!lockedIds.contains(user.uuid));
			return convertView;
		}
	};

	PickUserView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fnchat_pick_user_view, this);
		confirmButton = (Button) findViewById(R.id.fnchat_btn_ok);
		ListView listView = (ListView) findViewById(R.id.fnchat_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.fnchat_btn_cancel).setOnClickListener(this);
	}

	/** 全部行同一勾选状态, 均可修改 */
	void setUsers(List users, boolean checked)
	{
		List states = new ArrayList();
		for (int i = 0; i < users.size(); i++)
		{
			states.add(checked);
		}
		setUsers(users, states);
		// Clearing after the call undoes the locks that the other overload adds for true states;
		// for example, all true gives every row checked but still changeable.
		lockedIds.clear();
	}

	/** 状态为 true 的行已勾选且锁定 */
	void setUsers(List users, List<Boolean> states)
	{
		// Copies the list, so later changes by the caller do not reach the picker.
		this.users = new ArrayList<FNUser>(users);
		shownUsers = this.users;
		checkedIds.clear();
		lockedIds.clear();
		for (int i = 0; i < users.size(); i++)
		{
			if (states.get(i))
			{
				checkedIds.add(this.users.get(i).uuid);
				lockedIds.add(this.users.get(i).uuid);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 按昵称或 uuid 过滤, 勾选保留 */
	void search(String text)
	{
		// Null counts as empty text. An empty key matches every user with a non-null nick or uuid,
		// which brings back the full list.
		String key = text == null ? "" : text.trim().toLowerCase();
		shownUsers = new ArrayList<FNUser>();
		for (FNUser user : users)
		{
			if ((user.nick != null && user.nick.toLowerCase().contains(key)) || (user.uuid != null && user.uuid.toLowerCase().contains(key)))
			{
				shownUsers.add(user);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is an index into the filtered list, not into users.
		String uuid = shownUsers.get(position).uuid;
		// remove returns true when the uuid was checked, which unchecks it; otherwise the uuid is
		// added. Locked uuids are left as they are.
		if (!lockedIds.contains(uuid) && !checkedIds.remove(uuid))
		{
			checkedIds.add(uuid);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		if (v == confirmButton)
		{
			List<FNUser> checked = new ArrayList<FNUser>();
			// Walks the full list rather than the filtered one, so picks hidden by a search are
			// still returned.
			for (FNUser user : users)
			{
				if (checkedIds.contains(user.uuid))
				{
					checked.add(user);
				}
			}
			onConfirm(checked);
		}
		else
		{
			// Any other view using this listener, here the cancel button, counts as cancel.
			onCancel();
		}
	}

	abstract void onConfirm(List<FNUser> checked);

	abstract void onCancel();
}
