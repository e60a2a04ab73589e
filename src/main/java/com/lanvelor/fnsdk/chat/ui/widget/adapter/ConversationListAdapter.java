/*
 * Adapter for the conversation list. Each row shows an avatar, a display name, a preview of the
 * latest message, a time, an unread badge or dot, and a selection background. The adapter keeps
 * the full list it was built with and a shown list; getCount, getItem and getView read only the
 * shown one. The Filter from getFilter builds a name-matched subset on a worker thread, and
 * publishResults swaps it in as the shown list. nameOf supplies the display name for both rows and
 * filtering, so both use the same fallback rules.
 */
package com.lanvelor.fnsdk.chat.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 会话列表: 头像, 名称, 最后一条消息, 时间, 未读数; 可按名称过滤 */
public class ConversationListAdapter extends ArrayAdapter<FNConversation> {

    /**
     * The list passed to the constructor; shownConversations is either this same list or a
     * filtered subset of it.
     */
    private final List<FNConversation> conversations;
    private List<FNConversation> shownConversations;
    /**
     * Colours used in getView: primary for the name, secondary for the message and the time. Both
     * stay 0 until their setters are called.
     */
    private int primaryColor;
    private int secondaryColor;
    private int dividerColor;
    private int dividerHeight;
    private int itemPadding;
    private float itemAlpha;

    public ConversationListAdapter(Context context, int resource, List<FNConversation> objects) {
        super(context, resource, objects);
        conversations = objects;
        shownConversations = objects;
    }

    @Override
    public int getCount() {
        // Counts the shown list, so a filter changes what the ListView sees without touching the
        // full list.
        return shownConversations.size();
    }

    @Override
    public FNConversation getItem(int position) {
        return shownConversations.get(position);
    }

    /**
     * The position is relative to the shown list, so it already accounts for the filter.
     */
    public FNConversation getConversation(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fnchat_conversation_view_item, parent, false);
        }
        FNConversation convs = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.fnchat_convs_list_item_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.fnchat_convs_list_item_name);
        TextView message = (TextView) convertView.findViewById(R.id.fnchat_convs_list_item_message);
        TextView time = (TextView) convertView.findViewById(R.id.fnchat_convs_list_item_time);
        TextView unread = (TextView) convertView.findViewById(R.id.fnchat_convs_list_item_tv_unread_msg_number);

        // Only type 1 conversations look up a peer by chatId; others pass a null URL, so the
        // default avatar is loaded.
        FNUser user = convs.type == 1 ? ChatStore.getInstance().getUser(convs.chatId) : null;
        ImageLoader.load(getContext(), user == null ? null : user.avatar, R.drawable.fnchat_default_avatar, avatar);
        name.setText(nameOf(convs));
        name.setTextColor(primaryColor);

        // Prefers the message cached on the conversation, and asks ChatStore only when it is
        // missing.
        FNMsg msg = convs.latestMsg != null ? convs.latestMsg : ChatStore.getInstance().getLatestMsg(convs);
        String text = "";
        if (msg != null) {
            // Pictures (2) and voice (3) show fixed placeholder text; other types show the body
            // string, and an empty string is used when there is no message.
            text = msg.msgtype == 2 ? "[图片]" : msg.msgtype == 3 ? "[语音]" : msg.body.getBodyStr();
        }
        message.setText(text);
        message.setTextColor(secondaryColor);
        // Shows the conversation's own time, not the time of the latest message.
        time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(convs.time)));
        time.setTextColor(secondaryColor);
        // The failure mark shows only when the latest message is a sent one (dir 0) in
        // STATUS_ERROR.
        convertView.findViewById(R.id.fnchat_convs_list_item_msg_state).setVisibility(
                msg != null && msg.dir == 0 && msg.status == FNMsg.STATUS_ERROR ? View.VISIBLE : View.GONE);

        // 免提醒的会话只显示红点
        unread.setText(String.valueOf(convs.unreadCount));
        // For example, unreadCount 3 with isNotify false hides this badge and shows the no-notify
        // dot below; with isNotify true it shows "3" instead.
        unread.setVisibility(convs.unreadCount > 0 && convs.isNotify ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.fnchat_convs_list_item_unread_no_notify_view).setVisibility(
                convs.unreadCount > 0 && !convs.isNotify ? View.VISIBLE : View.GONE);

        // Resource 0 removes the background, so a recycled row does not keep another row's
        // selection colour.
        convertView.findViewById(R.id.fnchat_convs_list_item_layout).setBackgroundResource(
                convs.isSelected ? R.color.fnchat_chat_view_bg : 0);
        return convertView;
    }

    /** 单聊会话没有名称时用对方昵称 */
    private static String nameOf(FNConversation convs) {
        // Falls back to the peer's nickname, then to chatId, only for a type 1 conversation whose
        // own name is null or empty.
        if (convs.type == 1 && (convs.convsName == null || convs.convsName.length() == 0)) {
            FNUser user = ChatStore.getInstance().getUser(convs.chatId);
            return user != null && user.nick != null ? user.nick : convs.chatId;
        }
        // Other conversation types return convsName as is, which may be null; the filter skips
        // null names.
        return convs.convsName;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is case-insensitive and ignores surrounding spaces; a null constraint
                // counts as empty.
                String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<FNConversation> list = new ArrayList<FNConversation>();
                // Loops over a snapshot of the full list, so changes made to it while filtering
                // runs do not affect this loop.
                for (FNConversation convs : new ArrayList<FNConversation>(conversations)) {
                    String name = nameOf(convs);
                    // Substring match, so the key "ab" matches both "Abc" and "xAB".
                    if (name != null && name.toLowerCase().contains(key)) {
                        list.add(convs);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty key returns the full list object itself, so the shown list shares it
                // again and later changes to it appear after notifyDataSetChanged.
                results.values = key.length() == 0 ? conversations : list;
                results.count = ((List) results.values).size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; replaces the shown list and redraws.
                shownConversations = (List<FNConversation>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setItemAlpha(float itemAlpha) {
        this.itemAlpha = itemAlpha;
    }
}
