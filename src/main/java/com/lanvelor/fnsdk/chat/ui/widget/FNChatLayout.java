/*
 * Wraps the message list in a swipe-refresh layout. The constructors inflate the layout and find
 * both views, and init then builds a ConversationAdapter for one conversation, loads it and
 * attaches it. init must run before refreshSelectLast or setItemClickListener, because adapter is
 * null until then. The getters hand out the inner views so callers can wire up pull-to-refresh and
 * scrolling.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.ConversationAdapter;

/** 消息列表: 下拉刷新中的 ListView */
public class FNChatLayout extends RelativeLayout {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected ConversationAdapter adapter;

    public FNChatLayout(Context context) {
        super(context);
        initView(context);
    }

    public FNChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so the views exist whether the layout is built in code or from
     * XML.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fnchat_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fnchat_chat_swipe_layout);
        listView = (ListView) findViewById(R.id.fnchat_list);
    }

    public void init(FNConversation conversation) {
        // Each call makes a new adapter, so calling init again drops the item click listener set
        // on the old adapter.
        adapter = new ConversationAdapter(getContext());
        adapter.setConversation(conversation);
        adapter.refresh();
        listView.setAdapter(adapter);
    }

    /** 重新读取消息并滚到最后一条 */
    public void refreshSelectLast() {
        adapter.refresh();
        // Selecting count minus 1 scrolls to the newest row; for example, 20 messages select index
        // 19.
        listView.setSelection(adapter.getCount() - 1);
    }

    public void setItemClickListener(ChatListItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
