/*
 * The chat tab: a conversation list, an FNChatView, and two cover layouts that hold overlay
 * panels. conversationCover replaces the list with a user-picking panel (group chat, invite,
 * delete members, chat person). chatCover replaces the chat view with a user-info or group-info
 * panel. Each overlay is tracked by a nullable field whose non-null state is what the isXShowing
 * checks test, so every hide method must clear it. chatToUser creates or updates a conversation in
 * ChatStore and then selectConversation reloads and selects it in the list. onBackPressed unwinds
 * one overlay per call.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.ChatUpdateListener;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.SettingsManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.login.entity.MinUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FNFrameChat extends FrameLayout
{
	protected ImageButton clearButton;
	protected Button rightButton;
	protected EditText searchEdit;

	private TextView titleView;
	private FNChatView chatView = null;
	private FNConversationView conversationView = null;
	private FrameLayout conversationCover;
	private FrameLayout chatCover;
	PickUserView pickUserView = null;
	FNTitleBar titleBar = null;
	/**
	 * Set by selectConversation. The group, info and invite methods dereference it without a null
	 * check, so a conversation must be selected before they are called.
	 */
	FNConversation currentConversation = null;
	Handler handler = null;
	private TextView cuttingLine;
	private TextView cuttingLine2;
	private UserInfoView userInfoView = null;
	GroupInfoView groupInfoView = null;
	Button addButton;
	Button backButton;
	private InputMethodManager inputMethodManager;
	/**
	 * The pick panel currently in conversationCover, or null. Each show method returns early while
	 * it is set.
	 */
	private PickUserView pickUserPanel = null;

	/**
	 * Created by field initializers before init runs, so init can attach them to views.
	 */
	private ConversationClickListener conversationSelectListener = new ConversationSelectListener(this);

	private OnClickListener chatButtonListener = new ChatButtonClickListener(this);

	private ChatUpdateListener chatStoreListener = new ChatStoreListener(this);
	
	private ChatViewListener chatViewListener = new ChatViewCallback(this);

	public FNFrameChat(Context context)
	{
		super(context);
		init(context);
	}

	public FNFrameChat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public FNFrameChat(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs);
	}
	
	/**
	 * Notifies the global FNChatUI listener if one is set, then always requests the user's home
	 * page, handling the reply in HomePageCallback.
	 */
	void onHeadClicked(int position, MinUser user)
	{
		if (FNChatUI.mChatUIListener != null)
		{
		    FNChatUI.mChatUIListener.onClickHead(position, user);
		}
		
		FNNetManager.getInstance().getHomePage(getContext(), user.uuid, new HomePageCallback(this));
	}
	
	/**
	 * Order matters here. The click listener is attached to conversationView before initListeners
	 * calls selectConv, so the initial selection is delivered. handler is assigned last and is
	 * still null while that selection runs.
	 */
	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame_chat, this);
		titleView = (TextView) findViewById(R.id.fnchat_tv_title);
		chatView = (FNChatView) findViewById(R.id.fnchat_chat_view);
		addButton = (Button) findViewById(R.id.fnchat_btn_add);
		backButton = (Button) findViewById(R.id.fnchat_btn_back);
		
		chatView.setChatViewListener(chatViewListener);
		
		addButton.setOnClickListener(chatButtonListener);
		backButton.setOnClickListener(chatButtonListener);
		findViewById(R.id.fnchat_layout_title).setOnClickListener(chatButtonListener);
		
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		searchEdit = (EditText) findViewById(R.id.fnchat_search_bar_edt_query);
		clearButton = (ImageButton) findViewById(R.id.fnchat_search_bar_btn_clear);
		rightButton = (Button) findViewById(R.id.fnchat_search_bar_btn_right);
		conversationCover = (FrameLayout) findViewById(R.id.fnchat_conversation_cover_layout);
		chatCover = (FrameLayout) findViewById(R.id.fnchat_chat_view_cover_layout);
		
		conversationView = (FNConversationView) findViewById(R.id.fnchat_conversation_list_view);
		conversationView.setConversationListItemClickListener(conversationSelectListener);
		
		// The title bar is looked up inside chatView, not inside this frame.
		titleBar = (FNTitleBar) chatView.findViewById(R.id.fnchat_title_bar);
		
		cuttingLine = (TextView) findViewById(R.id.fnchat_cutting_line);
		cuttingLine2 = (TextView) findViewById(R.id.fnchat_cutting_line2);
		
		ChatStore.getInstance().insertUiListener(chatStoreListener, 0);
		
		initListeners(context);
		
		handler = new ChatHandler(this);
		
	}

	/**
	 * Shows a cancellable confirmation dialog, and the Delete button hands the users list to
	 * DeleteConfirmListener.
	 */
	void showDeleteConfirm(Context context, final List users)
	{
		MessageDialog dialog = new MessageDialog(getContext());
		dialog.setCancelable(true);
		dialog.setMessage("确定删除？");
		dialog.setNegativeButton("取消", new CancelClickListener(this));
		dialog.setPositiveButton("删除", new DeleteConfirmListener(this, users));
		
		dialog.show();
	}

	/**
	 * The explicit selectConv after reload is still needed. reload keeps an already-flagged entry
	 * through ensureSelection, whereas selectConv clears all flags and forces the match on
	 * convsId.
	 */
	private void selectConversation(FNConversation conversation)
	{
		conversationView.selectedConvsId = conversation.convsId;
		currentConversation = conversation;
		// 先刷新列表, 刚建的会话才选得中
		conversationView.reload();
		conversationView.selectConv();
	}

	/**
	 * Does nothing if a pick panel is already open or users is null, so only one panel sits in
	 * conversationCover.
	 */
	private void startGroupChat(List users)
	{
		if (pickUserPanel != null || users == null)
		{
			return;
		}

		pickUserPanel = new GroupChatPickView(this, getContext());
		pickUserPanel.setUsers(users, false);

		conversationCover.removeAllViews();
		conversationCover.addView(pickUserPanel);

		conversationCover.setVisibility(View.VISIBLE);
		conversationView.setVisibility(View.GONE);

		titleView.setText("发起群聊");

	}

	private void initListeners(Context context)
	{
		conversationView.selectConv();
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		rightButton.setOnClickListener(new RightClickListener(this));
		
		titleBar.userInfoButton.setOnClickListener(new TitleClickListener(this));
	}

	/**
	 * Sends search text to the open pick panel, otherwise filters the conversation list.
	 */
	void search(String text)
	{
		if (isPickUserShowing())
		{
			pickUserPanel.search(text);
		}
		else
		{
			conversationView.filter(text);
		}
	}

	/**
	 * One user opens a direct chat. Any other non-null list, including an empty one, goes to
	 * ChatStore.createGroup.
	 */
	void chatWithUsers(List users)
	{
		if (users == null)
		{
			return;
		}
		else if (users.size() == 1)
		{
			chatToUser((FNUser) users.get(0));
		}
		else
		{
			ChatStore.getInstance().createGroup(users);
		}
	}

	private void showOptionsDialog(Context context)
	{
		BaseDialog optionDialog = new ChatPersonDialog(this, getContext());
		optionDialog.setCancelable(true);
		optionDialog.show();
	}

	/**
	 * Requires currentConversation to be non-null, since its group id is read.
	 */
	void addUsersToGroup(List users)
	{
		if (users == null)
		{
			return;
		}

		ChatStore.getInstance().addMembers(currentConversation.getGroupId(), users);
	}

	final void removeUsersFromGroup(List users)
	{
		if (users == null)
		{
			return;
		}

		ChatStore.getInstance().removeMembers(currentConversation.getGroupId(), users);
	}

	boolean isUserInfoShowing()
	{
		return userInfoView != null;
	}

	/**
	 * Builds the panel only when none is open, so repeated calls do nothing. The name comes from
	 * chatView's conversation, while the notify and pin states come from currentConversation.
	 */
	final void showUserInfo()
	{
		if (userInfoView == null)
		{
			userInfoView = new ChatUserInfoView(this, getContext());

			userInfoView.nameText.setText("" + chatView.getConversation().convsName);
			userInfoView.setUser(ChatStore.getInstance().getUser(chatView.getConversation().chatId));

			userInfoView.setNotifyState(currentConversation.isNotify);
			userInfoView.setAllNotifyState(SettingsManager.getInstance().getNotifyEnabled());
			userInfoView.setTopState(currentConversation.isTop);

			chatCover.removeAllViews();
			chatCover.addView(userInfoView);

			chatCover.setVisibility(View.VISIBLE);
			chatView.setVisibility(View.GONE);
		}
	}

	/**
	 * refreshChatView shows chatView again only if a conversation is selected.
	 */
	final void hideUserInfo()
	{
		chatCover.setVisibility(View.GONE);
		chatCover.removeAllViews();
		userInfoView = null;
		refreshChatView();
	}

	final void showGroupInfo()
	{
		if (groupInfoView == null)
		{
			groupInfoView = new ChatGroupInfoView(this, getContext());

			// The group id passed is the conversation's convsId, together with its isDel flag.
			groupInfoView.setGroupId(currentConversation.convsId, currentConversation.isDel);
			groupInfoView.nameText.setText("" + chatView.getConversation().convsName);
			groupInfoView.setGroupName(currentConversation.convsName);

			groupInfoView.setNotifyState(currentConversation.isNotify);
			groupInfoView.setAllNotifyState(SettingsManager.getInstance().getNotifyEnabled());
			groupInfoView.setTopState(currentConversation.isTop);

			chatCover.removeAllViews();
			chatCover.addView(groupInfoView);

			chatCover.setVisibility(View.VISIBLE);
			chatView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike hideUserInfo, this makes chatView visible unconditionally.
	 */
	final void hideGroupInfo()
	{
		chatCover.setVisibility(View.GONE);
		chatCover.removeAllViews();
		groupInfoView = null;
		chatView.setVisibility(View.VISIBLE);
	}

	boolean isGroupInfoShowing()
	{
		return groupInfoView != null;
	}

	/**
	 * Acts as a toggle: it closes an open pick panel, and otherwise opens the group-chat picker
	 * when the friend list is non-empty.
	 */
	final void showPickUser()
	{
		if (isPickUserShowing())
		{
			hidePickUser();
		}
		else
		{
			List friends = ChatStore.getInstance().getFriends();

			if (friends != null && friends.size() > 0)
			{
				// Called even when no info panel is open; it then only refreshes chatView.
				hideUserInfo();
				startGroupChat(friends);
			}
			else
			{
				Logger.toast(getContext(), "您还没有关注过别人");
			}

		}
	}

	final void showInviteMembers()
	{
		if (pickUserPanel != null)
		{
			return;
		}

		List friends = ChatStore.getInstance().getFriends();
		List members = ChatStore.getInstance().getGroupMembers(currentConversation.convsId);

		pickUserPanel = new InviteMembersView(this, getContext(), members);

		conversationCover.removeAllViews();
		conversationCover.addView(pickUserPanel);

		List states = new ArrayList();

		// Builds a list of flags parallel to friends: true when the friend's uuid is already among
		// the members. Friends [u1, u2, u3] with members [u2] give [false, true, false].
		for (Iterator iter = friends.iterator(); iter.hasNext();)
		{
			FNUser user = (FNUser) iter.next();
			boolean found = false;

			for (Iterator mIter = members.iterator(); mIter.hasNext();)
			{
				FNUser member = (FNUser) mIter.next();
				if (user.uuid.equals(member.uuid))
				{
					found = true;
					break;
				}
			}

			states.add(found);
		}

		pickUserPanel.setUsers(friends, states);

		conversationCover.setVisibility(View.VISIBLE);
		conversationView.setVisibility(View.GONE);

		titleView.setText("邀请加入群聊");

	}

	final void showChatPerson()
	{
		if (pickUserPanel != null)
		{
			return;
		}

		// The chat partner is found by chatId. If the store does not know that user, it shows a
		// toast and returns before any panel is created.
		String uuid = chatView.getConversation().chatId;
		List friends = ChatStore.getInstance().getFriends();
		List members = new ArrayList();

		FNUser user = ChatStore.getInstance().getUser(uuid);
		if (user != null)
		{
			members.add(user);
		}
		else
		{
			Logger.toast(getContext(), "not found uid = " + uuid);
			return;

		}
		List states = new ArrayList();

		// Marks only the friend whose uuid equals the chat partner's. Friends [u1, u2] with
		// partner u2 give [false, true].
		for (Iterator iter = friends.iterator(); iter.hasNext();)
		{
			FNUser u = (FNUser) iter.next();
			boolean found = false;

			if (u.uuid.equals(user.uuid))
			{
				found = true;
			}

			states.add(found);
		}

		pickUserPanel = new ChatPersonPickView(this, getContext());

		conversationCover.removeAllViews();
		conversationCover.addView(pickUserPanel);

		pickUserPanel.setUsers(friends, states);

		conversationCover.setVisibility(View.VISIBLE);
		conversationView.setVisibility(View.GONE);

		titleView.setText("发起群聊");

	}

	final void showDeleteMembers()
	{
		if (pickUserPanel != null)
		{
			return;
		}

		List members = ChatStore.getInstance().getGroupMembers(currentConversation.convsId);

		String myUUID = UserManager.getInstance().getUserInfo().uuid;

		// Removes the current user's own entry so that it cannot be picked. The break right after
		// remove is required, because advancing the iterator after List.remove would throw
		// ConcurrentModificationException.
		for (Iterator mIter = members.iterator(); mIter.hasNext();)
		{
			FNUser member = (FNUser) mIter.next();
			if (myUUID.equals(member.uuid))
			{
				members.remove(member);
				break;
			}
		}

		pickUserPanel = new DeleteMembersView(this, getContext());

		conversationCover.removeAllViews();
		conversationCover.addView(pickUserPanel);
		pickUserPanel.setUsers(members, false);

		conversationCover.setVisibility(View.VISIBLE);
		
		pickUserPanel.confirmButton.setText("删  除");
		conversationView.setVisibility(View.GONE);

		titleView.setText("删除群聊成员");

	}

	/**
	 * Restores the conversation list and its default title, and clears pickUserPanel so that the
	 * show methods work again.
	 */
	final void hidePickUser()
	{
		conversationView.setVisibility(View.VISIBLE);
		titleView.setText("最近联系");
		conversationCover.setVisibility(View.GONE);
		conversationCover.removeAllViews();
		pickUserPanel = null;
	}

	/**
	 * With no selected conversation the chat view stays hidden; otherwise it is shown and loaded
	 * with currentConversation.
	 */
	final void refreshChatView()
	{
		if (currentConversation == null)
		{
			chatView.setVisibility(View.GONE);
		}
		else
		{
			chatView.setVisibility(View.VISIBLE);
			chatView.setConversation(currentConversation);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (chatView != null)
		{
			chatView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Closes one overlay per call, in priority order: pick panel, then user info, then group info.
	 * It returns true only when nothing was open.
	 */
	public boolean onBackPressed()
	{
		if (isPickUserShowing())
		{
			hidePickUser();
			return false;
		}
		else
		{
			if (isUserInfoShowing())
			{
				hideUserInfo();
				return false;
			}
			else if (isGroupInfoShowing())
			{
				hideGroupInfo();
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	public void clearState()
	{

	}

	/**
	 * Returns true only when a conversation was opened. A null user, an invalid uuid or the user's
	 * own uuid are rejected. The conversation is fetched or created by id, then its fields are
	 * set, its time is set to now and its unread count is cleared. It is saved and listeners are
	 * notified before it is selected.
	 */
	public boolean chatToUser(FNUser user)
	{
		boolean returnvalue = false;
		Logger.log("chatToUser: " + user);
		if (user != null && user.hasValidUuid())
		{
			if (user.uuid.equals(UserManager.getInstance().getUserInfo().uuid))
			{
				Logger.toast(getContext(), "不能跟自己聊天");
			}
			else
			{

				String convsId = FNConversation.makeConvsId(user.uuid, 1);
				FNConversation conversation = ChatStore.getInstance().getOrCreateConversation(convsId);

				conversation.convsName = user.nick;
				conversation.type = 1;
				conversation.chatId = user.uuid;

				conversation.time = System.currentTimeMillis();

				conversation.unreadCount = 0;

				ChatStore.getInstance().saveConversation(conversation);
				ChatStore.getInstance().notifyListeners();
				selectConversation(conversation);

				returnvalue = true;
			}
		}
		else
		{
			Logger.log("cancel");
		}
		return returnvalue;
	}

	/**
	 * Opens the chat directly when the user is known locally; otherwise it fetches the user over
	 * the network and hands the result to SearchUserCallback. It returns true in both cases.
	 */
	public boolean chatToUserId(String userId)
	{
		FNUser user = ChatStore.getInstance().getUser(userId);
		if (user != null)
		{
			chatToUser(user);
		}
		else
		{
			FNNetManager.getInstance().getHomePage(getContext(), userId, new SearchUserCallback(this));
		}

		return true;
	}

	boolean isPickUserShowing()
	{
		return pickUserPanel != null;
	}

	protected void hideKeyboard()
	{
		FNChat.getInstance().hideInputMethod();
		// Hides the keyboard using the search box's window token.
		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Exit is allowed only when no overlay was open and chatView also agrees. Calling this has the
	 * side effect of closing one open overlay.
	 */
	public boolean canExit()
	{
		if (onBackPressed())
		{
			return chatView.onBackPressed();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Set by FNFrame.setChatFrameListener.
	 */
	ChatFrameListener chatFrameListener = null;
	public void setChatFrameListener(ChatFrameListener chatFrameListener) {
		this.chatFrameListener = chatFrameListener;
	}
}
