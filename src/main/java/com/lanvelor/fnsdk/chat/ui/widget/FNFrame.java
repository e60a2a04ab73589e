/*
 * Two-tab top-level frame that swaps an FNFrameChat and an FNFrameUser inside contentLayout. Each
 * panel is created lazily the first time it is shown and reused afterwards. Switching hides the
 * other panel and swaps the pressed icon on the two menu buttons. The chat tab is shown during
 * construction, so chatView is never null once a constructor returns.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lanvelor.fnsdk.chat.R;

/**
 * 聊天主界面.
 **/
public class FNFrame extends FrameLayout
{
	protected ImageButton chatMenuButton;
	protected ImageButton userMenuButton;
	protected FrameLayout contentLayout;
	
	public FNFrameChat chatView = null;
	protected FNFrameUser userView = null;
	
	public FNFrame(Context context)
	{
		super(context);
		init(context);
	}

	public FNFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * defStyle is ignored.
	 */
	public FNFrame(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs);
	}

	/**
	 * Although it is declared below the constructors, this initializer runs before their bodies,
	 * so it is non-null when init wires the buttons.
	 */
	private OnClickListener menuClickListener = new MenuClickListener(this);

	private FrameUserListener userListener = new FrameUserListenerImpl(this);

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame, this);
		chatMenuButton = (ImageButton) findViewById(R.id.fnchat_btn_menu_chat);
		userMenuButton = (ImageButton) findViewById(R.id.fnchat_btn_menu_user);
		contentLayout = (FrameLayout) findViewById(R.id.fnchat_layout_content);
		
		chatMenuButton.setOnClickListener(menuClickListener);
		userMenuButton.setOnClickListener(menuClickListener);
		
		showChat();
	}
	
	/**
	 * Shows the chat panel and calls its onBackPressed, which closes at most one open overlay; the
	 * result is ignored.
	 */
	final void showChat()
	{
		if (chatView == null)
		{
			chatView = new FNFrameChat(getContext());
			contentLayout.addView(chatView);
		}
		
		chatView.setVisibility(View.VISIBLE);
		
		if (userView != null)
		{
			userView.setVisibility(View.GONE);
		}
		chatView.onBackPressed();
		this.chatMenuButton.setImageResource(R.drawable.fnchat_menu_chat_pressed);
		this.userMenuButton.setImageResource(R.drawable.fnchat_menu_contact);
	}
	
	/**
	 * Every time the user tab is shown, it resets the add-friend view and re-shows the contact
	 * list if that sub-tab is the one on screen.
	 */
	final void showUser()
	{
		if (userView == null)
		{
			userView = new FNFrameUser(getContext());
			userView.setFNFrameUserListener(userListener);
			contentLayout.addView(userView);
		}
		
		if (chatView != null)
		{
			chatView.setVisibility(View.GONE);
		}
		userView.refreshAddFriend();
		userView.refreshContact();
		userView.setVisibility(View.VISIBLE);
		
		this.chatMenuButton.setImageResource(R.drawable.fnchat_menu_chat);
		this.userMenuButton.setImageResource(R.drawable.fnchat_menu_contact_pressed);
	}
	
	public void setChatFrameListener(ChatFrameListener chatFrameListener)
	{
		// Safe to call once construction has finished, because init always creates chatView.
		chatView.setChatFrameListener(chatFrameListener);
	}
}
