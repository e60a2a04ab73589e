/*
 * SQLite store for one user at a time. Every public method goes through db(), which opens
 * fnchat_<uuid>.db for the current UserManager user, creates the user, conversation, message and
 * group_member tables if they are missing, and switches files when the user changes. init must run
 * before the first query, because db() opens the file through the stored context. Users carry a
 * followed flag for friends, conversations are whole-row records, messages are stored as JSON
 * keyed by message id and conversation, and group members are replaced as a set.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import java.util.ArrayList;
import java.util.List;

/** 本地存储 (SQLite): 联系人, 会话, 消息, 群成员; 每个登录用户一个库 */
@SuppressWarnings({"unchecked","rawtypes"})
public class ContactManager {
    private static ContactManager instance = new ContactManager();
    private Context context;
    private SQLiteDatabase db;
    private String dbUser;

    public static ContactManager getInstance() {
        return instance;
    }

    // Closes any open database before switching to the new context; the next query reopens it.
    public void init(Context context) {
        clear();
        this.context = context;
    }

    // Synchronized like db(), so a close never runs in the middle of an open.
    public synchronized void clear() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** 当前用户的库, 换了用户就换库 */
    private synchronized SQLiteDatabase db() {
        // String.valueOf turns a null uuid into "null", so a user without a uuid gets
        // fnchat_null.db.
        String uuid = String.valueOf(UserManager.getInstance().getUserInfo().uuid);
        // Reopens when the logged-in uuid differs from the one the open file belongs to.
        if (db == null || !uuid.equals(dbUser)) {
            clear();
            dbUser = uuid;
            db = context.openOrCreateDatabase("fnchat_" + uuid + ".db", Context.MODE_PRIVATE, null);
            // followed defaults to 0, so users saved only through saveUsers are not friends.
            db.execSQL("CREATE TABLE IF NOT EXISTS user(uuid TEXT PRIMARY KEY, nick TEXT, avatar TEXT, sex INTEGER, followed INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS conversation(convs_id TEXT PRIMARY KEY, chat_id TEXT, type INTEGER, name TEXT, owner_id TEXT,"
                    + " time INTEGER, unread INTEGER, is_del INTEGER, is_show INTEGER, is_notify INTEGER, is_top INTEGER)");
            // The composite key lets the same msgid exist in different conversations.
            db.execSQL("CREATE TABLE IF NOT EXISTS message(msgid TEXT, convs_id TEXT, time INTEGER, dir INTEGER, status INTEGER, json TEXT, PRIMARY KEY(msgid, convs_id))");
            // group_member has no key, so saveGroupMembers deletes the old rows before inserting.
            db.execSQL("CREATE TABLE IF NOT EXISTS group_member(convs_id TEXT, uuid TEXT, nick TEXT, avatar TEXT)");
        }
        return db;
    }

    /** 有则更新 (空的昵称头像不覆盖), 无则插入 */
    public void saveUsers(List users) {
        // Each statement calls db() again, so it runs against the current user's file.
        for (FNUser u : (List<FNUser>) users) {
            // Inserting only the uuid first makes the following UPDATE cover both new and existing
            // rows.
            db().execSQL("INSERT OR IGNORE INTO user(uuid) VALUES(?)", new Object[] { u.uuid });
            // NULLIF turns '' into NULL and COALESCE then keeps the stored value, so a null or
            // empty nick or avatar never overwrites one. sex is always written.
            db().execSQL("UPDATE user SET nick = COALESCE(NULLIF(?, ''), nick), avatar = COALESCE(NULLIF(?, ''), avatar), sex = ? WHERE uuid = ?",
                    new Object[] { u.nick, u.avatar, u.sex, u.uuid });
        }
    }

    /** 保存并标为已关注 */
    public void updateUsers(List users) {
        // Friends go through the same merge and are then set to followed = 1.
        saveUsers(users);
        for (FNUser u : (List<FNUser>) users) {
            db().execSQL("UPDATE user SET followed = 1 WHERE uuid = ?", new Object[] { u.uuid });
        }
    }

    /** 取消关注 */
    public void removeUser(FNUser user) {
        // Keeps the row and its profile; only the friend flag is cleared.
        db().execSQL("UPDATE user SET followed = 0 WHERE uuid = ?", new Object[] { user.uuid });
    }

    public List loadUsers() {
        // Returns every stored user, friends or not.
        return queryUsers("SELECT uuid, nick, avatar, sex FROM user");
    }

    public List loadFriends() {
        return queryUsers("SELECT uuid, nick, avatar, sex FROM user WHERE followed = 1");
    }

    public FNUser getContact(String uuid) {
        List users = queryUsers("SELECT uuid, nick, avatar, sex FROM user WHERE uuid = ?", uuid);
        // Returns null when the uuid is not stored.
        return users.isEmpty() ? null : (FNUser) users.get(0);
    }

    public int deleteUser(String uuid) {
        // Returns the number of rows deleted, 0 or 1 because uuid is the key.
        return db().delete("user", "uuid = ?", new String[] { uuid });
    }

    public void saveConvs(List convsList) {
        for (FNConversation c : (List<FNConversation>) convsList) {
            // replace deletes and reinserts on convs_id, so every column, including unread and the
            // flags, comes from the object.
            db().replace("conversation", null, values(c));
        }
    }

    /** 返回更新的行数, 库中没有该会话时为 0 */
    public int updateConversation(FNConversation convs, boolean notify) {
        // Updates only: a conversation that is not yet stored stays absent, and 0 is returned.
        int rows = db().update("conversation", values(convs), "convs_id = ?", new String[] { convs.convsId });
        if (notify) {
            // Listeners are told even when no row matched.
            ChatStore.getInstance().notifyListeners();
        }
        return rows;
    }

    public List loadConvs() {
        List list = new ArrayList();
        // There is no ORDER BY, so the list order is whatever SQLite returns.
        Cursor c = db().rawQuery("SELECT convs_id, chat_id, type, name, owner_id, time, unread, is_del, is_show, is_notify, is_top FROM conversation", null);
        try {
            while (c.moveToNext()) {
                FNConversation convs = new FNConversation();
                convs.convsId = c.getString(0);
                convs.chatId = c.getString(1);
                convs.type = c.getInt(2);
                convs.convsName = c.getString(3);
                convs.ownerId = c.getString(4);
                convs.time = c.getLong(5);
                convs.unreadCount = c.getInt(6);
                convs.isDel = c.getInt(7) == 1;
                convs.isShow = c.getInt(8) == 1;
                convs.isNotify = c.getInt(9) == 1;
                convs.isTop = c.getInt(10) == 1;
                list.add(convs);
            }
        } finally {
            c.close();
        }
        // latestMsg is filled after the cursor is closed, with one extra query per conversation; a
        // conversation with no messages gets null.
        for (FNConversation convs : (List<FNConversation>) list) {
            convs.latestMsg = getLatestMsg(convs);
        }
        return list;
    }

    public int deleteConversation(String convsId) {
        // The conversation's messages stay stored; deleteConvsMessages removes those.
        return db().delete("conversation", "convs_id = ?", new String[] { convsId });
    }

    /** 同一会话中 msgid 相同的消息覆盖 */
    public void saveMessages(List msgs) {
        for (FNMsg m : (List<FNMsg>) msgs) {
            ContentValues v = new ContentValues();
            v.put("msgid", m.msgid);
            v.put("convs_id", m.convsid);
            v.put("time", m.time);
            v.put("dir", m.dir);
            v.put("status", m.status);
            // The whole message is kept as its toString() JSON, which queryMsgs parses back. time,
            // dir and status are also copied into columns for filtering and sorting.
            v.put("json", m.toString());
            db().replace("message", null, v);
        }
    }

    public void saveMessagesTo(String convsId, List msgs) {
        for (FNMsg m : (List<FNMsg>) msgs) {
            // Rewrites each message's convsid in place before saving, so the caller's objects
            // change too.
            m.convsid = convsId;
        }
        saveMessages(msgs);
    }

    public void deleteConvsMessages(String convsId) {
        db().delete("message", "convs_id = ?", new String[] { convsId });
    }

    /** 会话的消息, 按时间先后 */
    public List getChatMessages(String convsId) {
        // Oldest first.
        return queryMsgs("convs_id = ? ORDER BY time", convsId);
    }

    public List loadMessages(FNConversation convs) {
        return getChatMessages(convs.convsId);
    }

    public FNMsg getLatestMsg(FNConversation convs) {
        // Newest message only, or null when the list is empty.
        List msgs = queryMsgs("convs_id = ? ORDER BY time DESC LIMIT 1", convs.convsId);
        return msgs.isEmpty() ? null : (FNMsg) msgs.get(0);
    }

    /** 自己发出而未发送成功的消息 */
    public List getPendingMsgs() {
        // Matches dir 0 and status 0, oldest first.
        return queryMsgs("dir = 0 AND status = 0 ORDER BY time");
    }

    /** 替换群的成员列表 */
    public void saveGroupMembers(String convsId, List users) {
        // Old rows are deleted before inserting, so an empty list clears the group.
        db().delete("group_member", "convs_id = ?", new String[] { convsId });
        for (FNUser u : (List<FNUser>) users) {
            ContentValues v = new ContentValues();
            v.put("convs_id", convsId);
            v.put("uuid", u.uuid);
            v.put("nick", u.nick);
            v.put("avatar", u.avatar);
            db().insert("group_member", null, v);
        }
    }

    public List loadGroupMembers(String convsId) {
        // group_member has no sex column, so the constant 0 fills the fourth column and every
        // member's sex reads as 0.
        return queryUsers("SELECT uuid, nick, avatar, 0 FROM group_member WHERE convs_id = ?", convsId);
    }

    private ContentValues values(FNConversation c) {
        ContentValues v = new ContentValues();
        v.put("convs_id", c.convsId);
        v.put("chat_id", c.chatId);
        v.put("type", c.type);
        v.put("name", c.convsName);
        v.put("owner_id", c.ownerId);
        v.put("time", c.time);
        v.put("unread", c.unreadCount);
        v.put("is_del", c.isDel ? 1 : 0);
        v.put("is_show", c.isShow ? 1 : 0);
        v.put("is_notify", c.isNotify ? 1 : 0);
        v.put("is_top", c.isTop ? 1 : 0);
        return v;
    }

    // Columns must come in the order uuid, nick, avatar, sex, because they are read by index.
    private List queryUsers(String sql, String... args) {
        List list = new ArrayList();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                FNUser user = new FNUser();
                user.uuid = c.getString(0);
                user.nick = c.getString(1);
                user.avatar = c.getString(2);
                user.sex = c.getInt(3);
                list.add(user);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private List queryMsgs(String where, String... args) {
        List list = new ArrayList();
        // where is appended to the SQL text, so callers pass fixed clauses and bind their values
        // through args.
        Cursor c = db().rawQuery("SELECT json FROM message WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                FNMsg msg = new FNMsg();
                // Each row is rebuilt from its stored JSON alone, not from the separate columns.
                msg.fromJson(c.getString(0));
                list.add(msg);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
