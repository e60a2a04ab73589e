/*
 * ListView of conversations that shows its own items list through a ConversationListAdapter. The
 * adapter is set up with colors from resources and with zero divider height, padding and alpha.
 * refresh copies a new list into items and binds a freshly configured adapter. filter and
 * getConversationAt go through whichever adapter was bound last.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.ConversationListAdapter;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FNConversationListView extends ListView {

    protected ConversationListAdapter listAdapter;
    protected Context context;

    protected final int defaultValue = 0;


    protected int primaryColor;
    protected int secondaryColor;
    protected int dividerColor;
    protected int dividerHeight;
    protected float itemAlpha;
    protected int itemPadding;

    /**
     * items is the list given to every adapter created here, and refresh clears and refills this
     * same list. refreshedItems keeps a reference to the last list passed to refresh.
     */
    protected List items = new ArrayList<FNConversation>();
    protected List refreshedItems = new ArrayList<FNConversation>();

    public FNConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FNConversationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The divider color uses the same resource as the secondary color. The same six settings are
     * applied again in refresh whenever a new adapter is built.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        primaryColor = context.getResources().getColor(R.color.list_itease_primary_color);
        secondaryColor = context.getResources().getColor(R.color.list_itease_secondary_color);
        dividerColor = context.getResources().getColor(R.color.list_itease_secondary_color);
        dividerHeight = 0;
        itemPadding = 0;
        itemAlpha = 0;
        listAdapter = new ConversationListAdapter(context, 0, items);
        listAdapter.setPrimaryColor(primaryColor);
        listAdapter.setDividerHeight(dividerHeight);
        listAdapter.setSecondaryColor(secondaryColor);
        listAdapter.setItemPadding(itemPadding);
        listAdapter.setDividerColor(dividerColor);
        listAdapter.setItemAlpha(itemAlpha);
        setAdapter(listAdapter);
    }

    public FNConversation getConversationAt(int position) {
        return listAdapter.getConversation(position);
    }



    /**
     * 过滤列表
     *
     * @param str
     */
    public void filter(CharSequence str) {
        listAdapter.getFilter().filter(str);
    }


    /**
     * 刷新会话列表
     * @param convsList
     */
    public void refresh(List<FNConversation> convsList) {
        Logger.log("convs list refresh");

        // Only the reference to the caller's list is kept here; items receives a copy of its
        // elements. A null convsList fails at addAll, after items has already been cleared.
        refreshedItems = convsList;

        items.clear();
        items.addAll(refreshedItems);

        listAdapter = new ConversationListAdapter(context, 0, items);
        listAdapter.setPrimaryColor(primaryColor);
        listAdapter.setDividerHeight(dividerHeight);
        listAdapter.setSecondaryColor(secondaryColor);
        listAdapter.setItemPadding(itemPadding);
        listAdapter.setDividerColor(dividerColor);
        listAdapter.setItemAlpha(itemAlpha);
        setAdapter(listAdapter);
    }


    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
        }
    };

}
