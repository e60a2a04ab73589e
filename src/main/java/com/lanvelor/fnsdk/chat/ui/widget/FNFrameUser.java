/*
 * The contact tab, with three sub-views (add friend, contacts, nearby) shown one at a time in
 * contentLayout. Each sub-view is created on first use and reused afterwards. Showing one replaces
 * the layout's only child and highlights the matching tab button. The add-friend view is shown
 * during construction. FNFrame calls refreshAddFriend and refreshContact each time this tab
 * becomes visible, and the listener field is set by FNFrame.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.util.Logger;

public class FNFrameUser extends FrameLayout
{
	private FrameLayout contentLayout;
	Button addFriendButton;
	Button contactButton;
	Button nearButton;
	Button backButton;
	
	private FNFrameUserAddFriend addFriendView = null;
	private FNFrameUserContact contactView = null;
	private FNFrameUserNear nearView = null;
	
	public FNFrameUser(Context context)
	{
		super(context);
		init(context);
	}

	public FNFrameUser(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * defStyle is ignored.
	 */
	public FNFrameUser(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs);
	}
	
	/**
	 * Initialized before the constructor body runs, so init can attach it to every button.
	 */
	private OnClickListener clickListener = new UserClickListener(this);

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame_user, this);
		addFriendButton = (Button) findViewById(R.id.fnchat_btn_user_add_friend);
		contactButton = (Button) findViewById(R.id.fnchat_btn_user_contact);
		nearButton = (Button) findViewById(R.id.fnchat_btn_user_near);
		backButton = (Button) findViewById(R.id.fnchat_btn_user_back);
		contentLayout = (FrameLayout) findViewById(R.id.fnchat_layout_user_content);
		
		addFriendButton.setOnClickListener(clickListener);
		contactButton.setOnClickListener(clickListener);
		nearButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		findViewById(R.id.fnchat_layout_user_add_friend_title).setOnClickListener(clickListener);
		
		showAddFriend();
	}
	
	/**
	 * Gives the pressed background and text color to the matching button and the normal ones to
	 * the rest. backButton is not part of the tab set.
	 */
	private void highlightTab(Button button)
	{
		Button[] buttons = new Button[] { addFriendButton, contactButton, nearButton };

		for (Button b : buttons)
		{
			int background = (b == button ? R.drawable.fnchat_btn_green_pressed : R.drawable.fnchat_btn_green);
			// The text color is a drawable resource loaded as a ColorStateList, so it must be a
			// color selector.
			int tColor = (b == button ? R.drawable.fnchat_btn_green_text_color_pressed : R.drawable.fnchat_btn_green_text_color);

			b.setBackgroundResource(background);
			b.setTextColor(getResources().getColorStateList(tColor));
		}
	}
	
	/**
	 * Opens the action dialog for the given user id, with FollowDialogListener handling its
	 * result.
	 */
	void showDialog(String userId)
	{
		UserActionDialog dialog = UserActionDialog.newInstance(getContext(), userId);
		dialog.setListener(new FollowDialogListener(this));
		dialog.show();
	}

	private void showContactList()
	{
		if (contactView == null)
		{
			contactView = new FNFrameUserContact(getContext());
		}

		// Removing the children first is required: adding a reused view that still has this parent
		// would throw IllegalStateException.
		contentLayout.removeAllViews();
		contentLayout.addView(contactView);
		highlightTab(contactButton);
	}

	/**
	 * Resets only a view that has already been created.
	 */
	public void refreshAddFriend()
	{
		if (addFriendView != null)
		{
			addFriendView.reset();
		}
	}

	/**
	 * Acts only while the contact view is the one on screen, re-attaching it and re-highlighting
	 * its tab.
	 */
	public void refreshContact()
	{
		if (contactView != null && contentLayout.getChildCount() > 0 && contentLayout.getChildAt(0) == contactView)
		{
			showContactList();
		}
	}

	public void showAddFriend()
	{
		if (addFriendView == null)
		{
			addFriendView = new FNFrameUserAddFriend(getContext());
		}

		contentLayout.removeAllViews();
		contentLayout.addView(addFriendView);
		// The add-friend view is reset every time it is shown.
		addFriendView.reset();
		highlightTab(addFriendButton);
	}

	public void showFriendList()
	{
		Logger.log("getFriendList");
		showContactList();
	}

	public void showNearby()
	{
		if (nearView == null)
		{
			// The field is typed FNFrameUserNear, but a NearUserView is built and given this
			// frame.
			nearView = new NearUserView(this, getContext());
		}

		contentLayout.removeAllViews();
		contentLayout.addView(nearView);
		highlightTab(nearButton);
	}

	FrameUserListener listener = null;

	public void setFNFrameUserListener(FrameUserListener listener)
	{
		this.listener = listener;
	}
}
