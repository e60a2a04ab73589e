/*
 * Adapter that shows one conversation's messages in a ListView and reloads them from ChatStore on
 * refresh. getItemViewType maps each message's msgtype and dir to an index into ROWS. getView
 * inflates that layout, fills it by type and decides per row whether to show a timestamp. Every
 * non-tip row gets fresh click and long-click listeners on the head, bubble and error icon, and
 * these forward to the ChatListItemClickListener set on the adapter. Call setConversation before
 * refresh, or the list stays empty.
 */
package com.lanvelor.fnsdk.chat.ui.widget.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.ui.widget.ChatListItemClickListener;
import com.lanvelor.fnsdk.chat.util.CacheKeys;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 一个会话的消息: 文字, 图片, 语音各分发出/收到两种行, 其他为提示行 */
public class ConversationAdapter extends BaseAdapter {
    /** 相隔超过 5 分钟的消息前显示时间 */
    private static final long TIMESTAMP_GAP = 5 * 60 * 1000;
    /**
     * Indexed by the value of getItemViewType: 0 is the tip row, then a sent/received pair for
     * text, picture and voice, so the order here must match that formula.
     */
    private static final int[] ROWS = {
            R.layout.fnchat_row_tip,
            R.layout.fnchat_row_sent_message, R.layout.fnchat_row_received_message,
            R.layout.fnchat_row_sent_picture, R.layout.fnchat_row_received_picture,
            R.layout.fnchat_row_sent_voice, R.layout.fnchat_row_received_voice,
    };

    private final Context context;
    private FNConversation conversation;
    /**
     * Raw list of FNMsg, replaced as a whole by refresh; getItem casts each element.
     */
    private List messages = new ArrayList();
    private ChatListItemClickListener itemClickListener;

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    public void setConversation(FNConversation conversation) {
        this.conversation = conversation;
    }

    public void setItemClickListener(ChatListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void refresh() {
        // With no conversation set, the list becomes empty instead of querying ChatStore.
        messages = conversation == null ? new ArrayList() : ChatStore.getInstance().getMessages(conversation);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public FNMsg getItem(int position) {
        return (FNMsg) messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Seven types, one for each ROWS entry, so ListView hands back only a convertView of the
        // same layout.
        return ROWS.length;
    }

    @Override
    public int getItemViewType(int position) {
        FNMsg msg = getItem(position);
        // A msgtype outside 1..3 falls back to the tip layout.
        if (msg.msgtype < 1 || msg.msgtype > 3) {
            return 0;
        }
        // For example, a picture (msgtype 2) with dir 1 gives 2*2-1+1 = 4, the received-picture
        // row, while dir 0 gives 3, the sent-picture row; text with dir 0 gives 1.
        return msg.msgtype * 2 - 1 + (msg.dir == 1 ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FNMsg msg = getItem(position);
        // A recycled view can be reused as is because it comes from the same view type, and so
        // from the same layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ROWS[getItemViewType(position)], parent, false);
        // Tip rows only carry text: no timestamp, avatar or listeners.
        if (getItemViewType(position) == 0) {
            ((TextView) row.findViewById(R.id.fnchat_tv_tip)).setText(msg.body.text);
            return row;
        }

        TextView timestamp = (TextView) row.findViewById(R.id.fnchat_timestamp);
        // The first row, or a row more than five minutes after the previous one, shows a time; for
        // example, a previous row at 10:00 and this one at 10:06 shows it, and at 10:04 hides it.
        // The previous row may be a tip, and its time still counts.
        if (position == 0 || msg.time - getItem(position - 1).time > TIMESTAMP_GAP) {
            timestamp.setText(DateFormat.format("MM-dd HH:mm", msg.time));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

        // Only msgtype 1 to 3 get here, so the final else branch is the voice row.
        if (msg.msgtype == 1) {
            ((TextView) row.findViewById(R.id.fnchat_tv_chatcontent)).setText(msg.body.text);
        } else if (msg.msgtype == 2) {
            ((ImageView) row.findViewById(R.id.fnchat_chatting_content_iv))
                    .setImageBitmap(BitmapFactory.decodeFile(((FNMsgBodyImage) msg.body).thumbPath));
        } else {
            ((TextView) row.findViewById(R.id.fnchat_tv_length)).setText(((FNMsgBodyVoice) msg.body).length + "\"");
        }

        ImageView head = (ImageView) row.findViewById(R.id.fnchat_iv_userhead);
        // Received rows (dir 1) look up the sender in ChatStore; sent rows use the signed-in user.
        FNUser user = msg.dir == 1 ? ChatStore.getInstance().getUser(msg.fromid) : UserManager.getInstance().getUserInfo();
        if (user != null) {
            ImageLoader.loadImage(context, user.avatar, CacheKeys.getHeadImageKey(user.uuid), head);
        }
        TextView nick = (TextView) row.findViewById(R.id.fnchat_tv_userid);
        if (nick != null) {
            // Falls back to the sender id when the user is unknown or has an empty nickname.
            nick.setText(user != null && user.nick != null && user.nick.length() > 0 ? user.nick : msg.fromid);
        }
        View status = row.findViewById(R.id.fnchat_msg_status);
        // Only some row layouts have a status view; it is shown only for messages in STATUS_ERROR.
        if (status != null) {
            status.setVisibility(msg.status == FNMsg.STATUS_ERROR ? View.VISIBLE : View.GONE);
        }

        View bubble = row.findViewById(R.id.fnchat_bubble);
        // Listeners are rebuilt on each bind so they capture this row's msg, replacing any
        // listener on a recycled view.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // takes effect.
                if (itemClickListener == null) {
                    return;
                }
                // Dispatches by view id: the head opens the avatar, the status icon resends, and
                // anything else (the bubble) is a bubble click.
                if (v.getId() == R.id.fnchat_iv_userhead) {
                    itemClickListener.onAvatarClick(msg.fromid);
                } else if (v.getId() == R.id.fnchat_msg_status) {
                    itemClickListener.onResendClick(msg);
                } else {
                    itemClickListener.onBubbleClick(msg);
                }
            }
        };
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    if (v.getId() == R.id.fnchat_iv_userhead) {
                        itemClickListener.onAvatarLongClick(msg.fromid);
                    } else {
                        itemClickListener.onBubbleLongClick(msg);
                    }
                }
                // Returns true even with no listener, which consumes the long press so no normal
                // click follows it.
                return true;
            }
        };
        head.setOnClickListener(click);
        head.setOnLongClickListener(longClick);
        bubble.setOnClickListener(click);
        bubble.setOnLongClickListener(longClick);
        if (status != null) {
            // The status icon gets a click listener but no long-click listener.
            status.setOnClickListener(click);
        }
        return row;
    }
}
