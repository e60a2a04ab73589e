/*
 * Process-wide store that sits between the UI, the MQTT layer and ContactManager storage. Incoming
 * messages pass through receiveMsg (media download, save, UI refresh, listeners), and outgoing
 * ones through sendMsg (save, then hand to FNMQTTManager). Conversations and users are mirrored in
 * SessionCache sorted sets, and each pair of request and synced timestamps decides when a cache
 * must be reloaded from the database. init must run first, because downloads, network lookups and
 * logging with context read the stored context.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.FNChatListener;
import com.lanvelor.fnsdk.chat.util.FileUtils;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ChatStore {
    private static ChatStore instance = new ChatStore();
    private Context context = null;
    private List convList = new ArrayList();
    /**
     * The -2/-1 starting pairs differ on purpose: a cache is reloaded only while its synced time
     * differs from its request time, so the first read after init always loads from the database.
     */
    private long listRequestTime = -2;
    private long listSyncedTime = -1;
    private long convsRequestTime = -2;
    private long convsSyncedTime = -1;
    private FNChatListener listener = null;
    /**
     * Kept in insertion order, which is the order notifyListeners calls them; insertUiListener can
     * place one ahead of the others.
     */
    private final List uiListeners = new ArrayList();
    private final List<ConnectionListener> connectionListeners = new ArrayList<>();

    public static ChatStore getInstance() {
        return instance;
    }

    /**
     * downloadMedia runs first because it writes local paths and download statuses into the
     * message body, so the saved copy already carries them. The external listener and the
     * connection listeners are called only after the save and UI refresh.
     */
    public void receiveMsg(FNMsg receivemsg) {
        downloadMedia(receivemsg);
        saveMessageAndRefresh(receivemsg);
        if (listener != null) {
            listener.onReceiveMsg(receivemsg);
        }
        for (ConnectionListener l : connectionListeners) {
            l.onReceiveNewMessage(receivemsg);
        }
    }

    /**
     * Duplicates (by equals) are ignored, so a listener is never called twice for one event.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** mqtt 登录成功: 通知连接监听, 拉取关注列表, 刷新界面 */
    public void onMqttLoginSuccess() {
        for (ConnectionListener l : connectionListeners) {
            l.onLoginStatus(1);
        }
        initNetManager();
        notifyListeners();
    }

    public void addUiListener(ChatUpdateListener listener) {
        if (!uiListeners.contains(listener)) {
            uiListeners.add(listener);
        }
    }

    /**
     * index must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException. A listener that is already present keeps its old position.
     */
    public void insertUiListener(ChatUpdateListener listener, int index) {
        if (!uiListeners.contains(listener)) {
            uiListeners.add(index, listener);
        }
    }

    /**
     * Iterates the live list, so a listener must not add or remove UI listeners from onUpdate, or
     * the iterator throws ConcurrentModificationException. Null entries are skipped.
     */
    public void notifyListeners() {
        Logger.info("ChatManager updateUI");
        if (uiListeners != null) {
            Iterator iterator = uiListeners.iterator();
            while (iterator.hasNext()) {
                ChatUpdateListener listener = (ChatUpdateListener) iterator.next();
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }
    }

    public FNMsg getLatestMsg(FNConversation convs) {
        return ContactManager.getInstance().getLatestMsg(convs);
    }

    public List getMessages(FNConversation convs) {
        return loadMessages(convs);
    }

    public List loadMessages(FNConversation convs) {
        long millis = System.currentTimeMillis();
        List msgs = ContactManager.getInstance().loadMessages(convs);
        Logger.info("getMsgs " + (System.currentTimeMillis() - millis) + "ms");
        return msgs;
    }

    /**
     * Resetting the four timestamps to differing values forces the next getConversations and
     * saveUsers to reload from the database under the new context.
     */
    public void init(Context context) {
        this.context = context;
        listRequestTime = -2;
        listSyncedTime = -1;
        convsRequestTime = -2;
        convsSyncedTime = -1;
        ContactManager.getInstance().init(context);
        SessionCache.getInstance().resetCache(context);
        SettingsManager.getInstance().init(context);
        FileUtils.init(context);
    }

    public void setListener(FNChatListener listener) {
        this.listener = listener;
    }

    public void saveMessage(FNMsg msg) {
        List msgs = new ArrayList();
        msgs.add(msg);
        saveMessages(msgs);
    }

    public void saveMessageAndRefresh(FNMsg msg) {
        saveMessage(msg);
        notifyListeners();
    }

    /**
     * Only the messages that saveMessages marks for sending go to MQTT. Outgoing messages in a
     * deleted conversation are stored with an error status but never sent.
     */
    private void saveAndSendMessages(List reqlist) {
        List toSend = saveMessages(reqlist);
        FNMQTTManager.getInstance().sendMessages(toSend);
        notifyListeners();
    }

    /**
     * Finds or builds each message's conversation and writes that message, plus an optional tip,
     * through ContactManager one message at a time. It then saves all touched conversations in one
     * saveConvs call and returns the messages set to status 1.
     */
    @SuppressWarnings("unchecked")
	private List saveMessages(List list) {
        Logger.info("save convs " + list);
        List convsList = new ArrayList();
        List msgs = new ArrayList();
        List<FNMsg> reqlist = new ArrayList<>();
        // Needs a logged-in user: a null uuid makes the equals call below throw.
        String myId = UserManager.getInstance().getUserInfo().uuid;
        for (FNMsg msg : (List<FNMsg>) list) {
        	// A one-to-one message without a conversation id is filed under the other party. For
        	// example, fromid me and toid B gives makeConvsId(B, 1), while fromid B gives
        	// makeConvsId(B, 1) too.
        	if (msg.convsid == null || msg.convsid.trim().length() == 0) {
                if (msg.chattype == 1) {
                    String chatId = msg.fromid;
                    if (myId.equals(chatId)) {
                        chatId = msg.toid;
                    }
                    msg.convsid = FNConversation.makeConvsId(chatId, 1);
                }
            }
            
            // A newly created conversation is not cached here; it only enters SessionCache through
            // saveConvs after the loop.
            FNConversation convs = getOrCreateConversation(FNConversation.makeConvsId(msg.convsid, msg.chattype));
            convs.type = msg.chattype;
            if (convs.type == 1) {
                // dir 1 takes the sender as the chat partner, and any other dir takes the
                // recipient.
                if (msg.dir == 1) {
                    convs.chatId = msg.fromid;
                } else {
                    convs.chatId = msg.toid;
                }
                // Keeps a one-to-one conversation from being filed under the current user's own id
                // by rebuilding the id from the partner.
                if (convs.convsId.equals(FNConversation.makeConvsId(myId, convs.type))) {
                    convs.convsId = FNConversation.makeConvsId(convs.chatId, convs.type);
                }
            }
            convs.time = msg.time;
            convs.latestMsg = msg;
            // The unread count rises unless the chat UI is showing and this conversation is the
            // current one. The null check comes before the convsId access so the short circuit
            // avoids a NullPointerException.
            if (!FNChat.getInstance().isShowing() || UserManager.getInstance().getCurrentConversation() == null || !convs.convsId.equals(UserManager.getInstance().getCurrentConversation().convsId)) {
                convs.unreadCount++;
            }
            convsList.add(convs);
            // The list is reused, so it is cleared on each pass and each saveMessages call holds
            // only this message and perhaps its tip.
            msgs.clear();
            // Only a dir 0 message in a deleted conversation is held back. It gets STATUS_ERROR,
            // and a tip is stored 1 ms earlier (time 1000 gives 999) so the tip sorts before it.
            // The tip text differs when the conversation type is 1.
            if (!convs.isDel || msg.dir != 0) {
                msg.status = 1;
                reqlist.add(msg);
            } else {
                msg.status = FNMsg.STATUS_ERROR;
                String tipText = "你已被移出群聊";
                if (convs.type == 1) {
                    tipText = "你们已不是好友";
                }
                FNMsg delMsg = FNMsg.createTipMsg(tipText);
                delMsg.convsid = convs.convsId;
                delMsg.chattype = convs.type;
                delMsg.dir = 1;
                delMsg.time = msg.time - 1;
                msgs.add(delMsg);
            }
            msgs.add(msg);
            ContactManager.getInstance().saveMessages(msgs);
        }
        saveConvs(convsList);
        return reqlist;
    }

    /**
     * A null user or a user with a null uuid is only logged and nothing is stored.
     */
    public void saveUser(FNUser user) {
        if (user == null) {
            Logger.info("user is null");
        } else if (user.uuid == null) {
            Logger.info("saveUser cancel: userId is null");
        } else {
            List users = new ArrayList();
            users.add(user);
            saveUsers(users);
        }
    }

    /**
     * A blank id is rejected. A conversation keyed by the user's own one-to-one id is still saved;
     * that check only logs a warning with context.
     */
    public void saveConversation(FNConversation convs) {
        if (convs.convsId == null || convs.convsId.trim().length() == 0) {
            Logger.info("save convs cancel, convsid = null");
            return;
        }
        String oneId = FNConversation.makeConvsId(UserManager.getInstance().getUserInfo().uuid, 1);
        if (oneId.equals(convs.convsId)) {
            Logger.info(context, "触发bug：save " + oneId + "\n" + convs, 1);
        }
        List convsList = new ArrayList();
        convsList.add(convs);
        saveConvs(convsList);
    }

    /**
     * Sending to yourself is refused and only logged, while a null toid passes. For chattype 1 the
     * convsid is always rebuilt from toid, whatever the caller set.
     */
    public void sendMsg(FNMsg msg) {
        if (msg.toid == null || !msg.toid.equals(UserManager.getInstance().getUserInfo().uuid)) {
            List msgs = new ArrayList();
            msgs.add(msg);
            if (msg.chattype == 1) {
                msg.convsid = FNConversation.makeConvsId(msg.toid, 1);
            }
            saveAndSendMessages(msgs);
            if (listener != null) {
                listener.onSendMsg(msg);
                return;
            }
            return;
        }
        Logger.info(context, "不能给自己发消息");
    }

    public void renameGroup(String convsId, String groupName) {
        FNMQTTManager.getInstance().sendGroupRename(convsId, groupName);
    }

    public void addMembers(String chatId, List users) {
        FNMQTTManager.getInstance().sendGroupInvite(chatId, users);
    }

    public void createGroup(List users) {
        FNMQTTManager.getInstance().sendGroupCreate(users);
    }

    public void removeMembers(String chatId, List users) {
        FNMQTTManager.getInstance().sendGroupKick(chatId, users);
    }

    public void saveMessagesTo(String convsId, List msgs) {
        ContactManager.getInstance().saveMessagesTo(convsId, msgs);
    }

    /**
     * The cache is loaded from the database before this write, so existing conversations are
     * present and merge with the new ones through ConversationCache. Setting both timestamps to
     * the same value afterwards stops getConversations from reloading what is already cached.
     */
    public void saveConvs(List convsList) {
        Logger.info("save convs " + convsList);
        loadConvsFromDb();
        ContactManager.getInstance().saveConvs(convsList);
        SessionCache.getInstance().getCacheSet(FNConversation.class).addAll(convsList);
        convsRequestTime = System.currentTimeMillis();
        convsSyncedTime = convsRequestTime;
    }

    /**
     * listSyncedTime is at most 0 only before the first sync, so the full user table is read once;
     * after that, only the given users are merged into the memory cache.
     */
    public void saveUsers(List userlist) {
        listRequestTime = System.currentTimeMillis();
        ContactManager.getInstance().saveUsers(userlist);
        if (listSyncedTime <= 0) {
            loadUsersFromDb();
        }
        SessionCache.getInstance().getStore().cacheUsers(userlist);
        listSyncedTime = listRequestTime;
    }

    public void handleRaw(String topic, byte[] packet) {
    }

    @SuppressWarnings("unchecked")
	public List getConversations() {
        loadConvsFromDb();
        return SessionCache.getInstance().getCacheList(FNConversation.class);
    }

    /**
     * Only conversations with isShow set are counted. getNotifyUnreadCount additionally requires
     * isNotify.
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        Iterator iterator = getConversations().iterator();
        while (iterator.hasNext()) {
            FNConversation session = (FNConversation) iterator.next();
            if (session.isShow) {
                unreadCount += session.unreadCount;
            }
        }
        return unreadCount;
    }

    public int getNotifyUnreadCount() {
        int unreadCount = 0;
        Iterator iterator = getConversations().iterator();
        while (iterator.hasNext()) {
            FNConversation convs = (FNConversation) iterator.next();
            if (convs.isShow && convs.isNotify) {
                unreadCount += convs.unreadCount;
            }
        }
        return unreadCount;
    }

    @SuppressWarnings("unchecked")
	private void loadUsersFromDb() {
        // Runs only when a save has moved listRequestTime past listSyncedTime.
        if (listSyncedTime != listRequestTime) {
            List list = ContactManager.getInstance().loadUsers();
            SessionCache.getInstance().getStore().cacheUsers(list);
            listSyncedTime = listRequestTime;
        }
    }

    @SuppressWarnings("unchecked")
	private void loadConvsFromDb() {
        if (convsSyncedTime != convsRequestTime) {
            SessionCache.getInstance().getCacheSet(FNConversation.class).addAll(ContactManager.getInstance().loadConvs());
            convsSyncedTime = convsRequestTime;
        }
    }

    /**
     * Removes the user from the memory cache first, then returns ContactManager's delete result.
     */
    public int deleteUser(String userId) {
        SessionCache.getInstance().getStore().deleteUser(userId);
        return ContactManager.getInstance().deleteUser(userId);
    }

    /**
     * The set is ordered by time, not by id, so the entry has to be found by a scan. The loop
     * breaks right after remove, because continuing the iterator over a modified TreeSet would
     * throw ConcurrentModificationException. Messages are deleted before the conversation row, and
     * the return value is the conversation delete's result.
     */
    @SuppressWarnings("unchecked")
    public int deleteConversationLocal(String convsId) {
        Logger.info("delConvsLocal " + convsId);
        TreeSet set = SessionCache.getInstance().getCacheSet(FNConversation.class);
        for (FNConversation convs : (TreeSet<FNConversation>) set) {
            if (convs.convsId.equals(convsId)) {
                Logger.info("cache remove " + convsId + " " + set.remove(convs));
                break;
            }
        }
        ContactManager.getInstance().deleteConvsMessages(convsId);
        return ContactManager.getInstance().deleteConversation(convsId);
    }

    public int updateConversation(FNConversation convs, boolean wasNotify) {
        return ContactManager.getInstance().updateConversation(convs, wasNotify);
    }

    /** 关注的人, 按昵称排序 */
    @SuppressWarnings("unchecked")
    public List getFriends() {
        // The set is emptied and refilled on every call, so users missing from loadFriends drop
        // out of it. Duplicates returned by loadFriends merge through UserCache.
        TreeSet set = SessionCache.getInstance().getCacheSet(FNUser.class);
        set.clear();
        set.addAll(ContactManager.getInstance().loadFriends());
        return SessionCache.getInstance().getCacheList(FNUser.class);
    }

    public List getGroupMembers(String convsId) {
        return ContactManager.getInstance().loadGroupMembers(convsId);
    }

    public void saveGroupMembers(String convsId, List users) {
        ContactManager.getInstance().saveGroupMembers(convsId, users);
    }

    /**
     * Returns null for a user that is not cached and starts a network fetch, so that call's caller
     * gets nothing; only later calls may find the user.
     */
    public FNUser getUser(String userId) {
        FNUser user = SessionCache.getInstance().getStore().getUser(userId);
        if (user == null) {
            FNNetManager.getInstance().getHomePage(context, userId, null);
        }
        return user;
    }

    @SuppressWarnings("unchecked")
	public FNConversation findConversation(String convsId) {
        Iterator iterator = getConversations().iterator();
        while (iterator.hasNext()) {
            FNConversation convs = (FNConversation) iterator.next();
            if (convs.convsId.equals(convsId)) {
                return convs;
            }
        }
        return null;
    }
    
	public void unsubscribeConv(String convsId) {
        FNMQTTManager.getInstance().sendGroupExit(FNConversation.getChatId(convsId));
    }

    public List getPendingMsgs() {
        return ContactManager.getInstance().getPendingMsgs();
    }

    /**
     * msg.body must match msgtype (3 voice, 2 image) or the cast throws ClassCastException. A
     * voice message gets a fresh path when it has none or the file is gone, and it downloads only
     * when its url is non-blank. An image message always has downloadStatus set to 2, but its
     * thumbnail is fetched only when thumbPath is null or missing on disk. In that case both paths
     * are regenerated and thumbDownloadStatus is set to 4 before the asynchronous download starts.
     */
    public void downloadMedia(FNMsg msg) {
        if (msg.msgtype == 3) {
            FNMsgBodyVoice voiceBody = (FNMsgBodyVoice) msg.body;
            if (voiceBody.path == null || voiceBody.path.trim().length() == 0 || !new File(voiceBody.path).exists()) {
                voiceBody.path = FileUtils.createVoicePath();
            }
            if (voiceBody.url != null && voiceBody.url.trim().length() > 0) {
                HttpClient.downloadVoice(context, voiceBody.path, voiceBody.url, new VoiceDownloadCallback(this));
            }
        } else if (msg.msgtype == 2) {
            FNMsgBodyImage imageBody = (FNMsgBodyImage) msg.body;
            imageBody.downloadStatus = 2;
            Logger.info("checkDownload " + imageBody.thumbUrl);
            if (imageBody.thumbPath == null || !new File(imageBody.thumbPath).exists()) {
                imageBody.path = FileUtils.createImagePath();
                imageBody.thumbPath = FileUtils.getThumbImagePath(imageBody.path);
                if (imageBody.thumbUrl != null && imageBody.thumbUrl.trim().length() > 0) {
                    imageBody.thumbDownloadStatus = 4;
                    HttpClient.downloadImage(context, imageBody.thumbUrl, imageBody.thumbPath, new ImageDownloadCallback(this, imageBody, msg));
                }
            }
        }
    }

    /**
     * A new conversation is not added to the cache. Its time starts as now, and saveMessages
     * overwrites it with the message time.
     */
    public FNConversation getOrCreateConversation(String convsId) {
        FNConversation convs = findConversation(convsId);
        if (convs == null) {
            convs = new FNConversation();
            convs.convsId = convsId;
            convs.time = System.currentTimeMillis();
        }
        return convs;
    }

    /**
     * Listeners registered here are dropped, but the external listener and the sync timestamps are
     * left as they are.
     */
    public void clear() {
        ContactManager.getInstance().clear();
        uiListeners.clear();
        connectionListeners.clear();
    }

    @SuppressWarnings("rawtypes")
	public List getChatMessages(String convsId) {
        return ContactManager.getInstance().getChatMessages(convsId);
    }

    public void initNetManager() {
        FNNetManager.getInstance().fetchFollowList(context);
    }
}
