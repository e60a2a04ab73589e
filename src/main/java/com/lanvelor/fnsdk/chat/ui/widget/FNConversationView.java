/*
 * Shows the conversations held by the shared ChatStore and keeps one of them selected. The list is
 * sorted with pinned entries first, hidden entries are dropped, and it is capped at twenty.
 * Construction inflates the layout, looks up the child views and registers convsListener with
 * ChatStore. It then reads the last selected id from SettingsManager and runs a first reload.
 * refreshConvs hands the list to listView and then chooses or keeps a selection. selectConv
 * reports the chosen conversation, or null when the list is empty, to the registered
 * ConversationClickListener. The context must be an Activity, because findViews casts it.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.ChatUpdateListener;
import com.lanvelor.fnsdk.chat.manager.ConversationComparator;
import com.lanvelor.fnsdk.chat.manager.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FNConversationView extends FrameLayout
{
	/**
	 * Holds at most twenty visible conversations, rebuilt from scratch on every refreshConvs and
	 * then handed to listView.
	 */
	protected List convs = new ArrayList();
	protected FNConversationListView listView;
	protected FrameLayout errorLayout;
	private ConversationClickListener clickListener;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Id that selectConv tries to match. It is read from SettingsManager in initListeners, and an
	 * empty value means no conversation is remembered.
	 */
	protected String selectedConvsId = "";
	String lastConvsKey = "last_convs";
	/**
	 * Field initializers run before the constructor body, so convsListener already exists when
	 * findViews registers it.
	 */
	private ChatUpdateListener convsListener = new ConversationStoreListener(this);
	protected Handler handler = new ConversationHandler(this);
	
	public FNConversationView(Context context)
	{
		super(context);
		initView(context, null);
	}

	public FNConversationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * defStyle is ignored; this delegates to the two-argument constructor.
	 */
	public FNConversationView(Context context, AttributeSet attrs, int defStyle)
	{
		this(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs)
	{
		// Inflation must come first, because findViews looks up views from this layout.
		LayoutInflater.from(context).inflate(R.layout.fnchat_conversation_view, this);
		findViews();
		initListeners();
	}
	
	/**
	 * Sorts in place with ConversationComparator, then moves pinned entries to the front.
	 * Collections.sort is stable, so both groups keep their sorted order. For example, [A, B(top),
	 * C, D(top)] becomes [B, D, A, C].
	 */
	private void sortConvs(List<FNConversation> convs)
	{
		Collections.sort(convs, new ConversationComparator());
		// 置顶的会话排在前面
		List<FNConversation> tops = new ArrayList<FNConversation>();
		for (FNConversation conv : convs)
		{
			if (conv.isTop)
			{
				tops.add(conv);
			}
		}
		convs.removeAll(tops);
		convs.addAll(0, tops);
	}
	
	private View self()
	{
		return this;
	}
	
	private Activity getHostActivity()
	{
		// Throws ClassCastException if the view was built with a non-Activity context.
		return (Activity)getContext();
	}
	
	/**
	 * Keeps whatever entry is already flagged, and falls back to selectConv only when no entry in
	 * listView carries isSelected.
	 */
	private void ensureSelection()
	{
		boolean hasSelected = false;
		for (int i = 0; i < listView.getCount(); ++i)
		{
			if (listView.getConversationAt(i).isSelected)
			{
				hasSelected = true;
				break;
			}
		}
		
		if (!hasSelected)
		{
			selectConv();
		}
	}
	
	final void refreshConvs()
	{
		convs.clear();
		List<FNConversation> convsList = loadConvList();
		List<FNConversation> tmp = new ArrayList<FNConversation>();
        // Copies only the first twenty entries: 35 visible conversations give 20, and 3 give 3.
        for (int i = 0; i < 20; i++) {
            if (i < convsList.size()) {
                tmp.add(convsList.get(i));
            }
        }
		convs.addAll(tmp);
		Logger.log("convs view  refresh, cnt = " + convs.size());
		listView.refresh(convs);
		// With zero entries selectConv reports null, and with one entry it selects that entry.
		// With more entries, an existing selection is kept unless no id is remembered.
		if (convs.size() == 0) {
			selectConv();
		} else if (convs.size() == 1) {
			selectConv();
		} else {
			if (selectedConvsId == null || selectedConvsId.trim().length() == 0) {
				selectConv();
			} else {
				ensureSelection();
			}
		}
	}
	
	protected void findViews()
	{
		inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (FNConversationListView) self().findViewById(R.id.fnchat_chat_message_list);
		errorLayout = (FrameLayout) self().findViewById(R.id.fl_error_item);
		
		// Registers this view for ChatStore update callbacks.
		ChatStore.getInstance().insertUiListener(convsListener, 0);
	}
	
	public void filter(CharSequence text)
	{
		listView.filter(text);
	}
	
	protected void initListeners()
	{
		// getValue returns an Object, which is cast to String, with "" as the default.
		selectedConvsId = (String)SettingsManager.getInstance().getValue(lastConvsKey, "");
		
		listView.setOnItemClickListener(new ConversationItemClickListener(this));
		// This runs inside the constructor, before any click listener can be set, so this first
		// selection is not reported to anyone.
		reload();
		
		listView.setOnTouchListener(new ConversationTouchListener(this));
	}
	
	/**
	 * Clears every isSelected flag and then sets exactly one, so after this call only one entry is
	 * marked selected.
	 */
	public void selectConv()
	{
		if (listView.getCount() == 0)
		{
			Logger.log("selectConvs null");
			
			if (clickListener != null)
			{
				clickListener.onConversationSelected(null);
			}
			
			return;
		}
		
		// the last matching entry wins; falls back to the first entry
		int i = 0;
		
		// The last entry matching selectedConvsId wins. For ids [a, b, a] with a remembered, i
		// becomes 2; with no match, i stays 0.
		for (int j = 0; j < listView.getCount(); ++j)
		{
			if (this.selectedConvsId.equals(listView.getConversationAt(j).convsId))
			{
				i = j;
			}
		}
		
		if (i > listView.getCount() - 1)
		{
			i = 0;
		}

		for (int j = 0; j < listView.getCount(); ++j)
		{
			listView.getConversationAt(j).isSelected = false;
		}
		
		FNConversation conversation = listView.getConversationAt(i);
		conversation.isSelected = true;
		
		// The flags live on the conversation objects, so the adapter must be told to redraw them.
		listView.listAdapter.notifyDataSetChanged();
		
		Logger.log("selectConvs " + conversation.convsId);
		
		if (clickListener != null)
		{
			clickListener.onConversationSelected(conversation);
		}
	}

	protected void hideErrorView()
	{
		errorLayout.setVisibility(View.GONE);
	}

	protected void showErrorView()
	{
		errorLayout.setVisibility(View.VISIBLE);
	}

	public void reload()
	{
		refreshConvs();
	}
	
	/**
	 * Sorts the store's conversations, then keeps only those with isShow set and logs each kept or
	 * skipped entry.
	 */
	protected List loadConvList()
	{
		List<FNConversation> convList = ChatStore.getInstance().getConversations();
		
		sortConvs(convList);
		
	    Logger.log("loadConversationList");
	    List tmp = new ArrayList();
		for (FNConversation conv : convList) {
            if (conv.isShow) {
                Logger.log(conv.convsId + ", " +conv.convsName);
                tmp.add(conv);
            } else {
                Logger.log(conv.convsId + ", " +conv.convsName + " -> not show");
            }
        }
		return tmp;
	}

	/**
	 * First asks FNChat to hide its input, then hides the soft keyboard for the focused view. That
	 * second step is skipped when the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN or
	 * when nothing has focus.
	 */
	protected void hideKeyboard()
	{
		FNChat.getInstance().hideInputMethod();
		
		if (getHostActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
		}
		else if (getHostActivity().getCurrentFocus() != null)
		{
			inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * FNFrameChat sets this after construction and then calls selectConv itself, so that the
	 * initial selection reaches it.
	 */
	public void setConversationListItemClickListener(ConversationClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
}
