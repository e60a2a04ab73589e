package com.lanvelor.fnsdk.chat.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.http;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.send;

import android.app.Activity;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.ChatTestSupport;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.util.HttpClient;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatCoreTest {
    private ChatTestSupport chat;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        chat = new ChatTestSupport();
        activity = chat.activity;
    }

    @After
    public void tearDown() {
        chat.stop();
    }

    @Test
    public void textMessagesGoBothWays() throws Exception {
        login("a1", "阿一");
        MqttClient b2 = other("b2", "小二");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        b2.subscribe("/chat/user/b2", (topic, m) -> got.add(new String(m.getPayload(), StandardCharsets.UTF_8)));

        FNMsg msg = FNMsg.createTextMessage("你好");
        send(b2, msg, "a1");
        // A single chat is filed under "1_" plus the peer's uid. The store fills asynchronously,
        // so the test waits for it.
        await(() -> !ChatStore.getInstance().getChatMessages("1_b2").isEmpty());
        FNMsg stored = (FNMsg) ChatStore.getInstance().getChatMessages("1_b2").get(0);
        assertEquals("你好", stored.body.text);
        // dir 1 marks a received message. The echo test below expects 0 for the user's own
        // message.
        assertEquals(1, stored.dir);
        assertEquals("b2", ChatStore.getInstance().findConversation("1_b2").chatId);
        assertEquals(1, FNChatUI.getTotalUnreadCountRaw());
        assertEquals(1, FNChatUI.getTotalUnreadCount());

        FNMsg mine = FNMsg.createTextMessage("hi");
        mine.toid = "b2";
        mine.chattype = 1;
        ChatStore.getInstance().sendMsg(mine);
        // poll returns null after 10 s without a message, and PayLoad would then fail.
        PayLoadItem item = new PayLoad(got.poll(10, TimeUnit.SECONDS)).items.get(0);
        DataMsg dm = new DataMsg(item.data.toString());
        assertEquals(102000, item.code);
        assertEquals("a1", dm.fromuid);
        FNMsg sent = new FNMsg();
        sent.fromJson(dm.msgdata);
        assertEquals("hi", sent.body.text);
    }

    @Test
    public void anEchoOfAMessageSentElsewhereIsFiledUnderThePeer() throws Exception {
        login("a6", "阿六");
        MqttClient b2 = other("b2", "小二");
        FNMsg mine = FNMsg.createTextMessage("从手机发的");
        mine.fromid = "a6";
        mine.toid = "b2";
        mine.chattype = 1;
        // Echo of the user's own message: fromuid is a6 and it arrives on a6's own topic. It must
        // still be filed under touid b2 and not under a6.
        String echo = "[{\"code\":102000,\"data\":{\"fromuid\":\"a6\",\"touid\":\"b2\",\"msgtype\":1,\"msgdata\":"
                + JSONObject.quote(mine.toString()) + "}}]";
        b2.publish("/chat/user/a6", echo.getBytes(StandardCharsets.UTF_8), 0, false);
        await(() -> ChatStore.getInstance().findConversation("1_b2") != null);
        assertEquals(0, ((FNMsg) ChatStore.getInstance().getChatMessages("1_b2").get(0)).dir);
        assertEquals("b2", ChatStore.getInstance().findConversation("1_b2").chatId);
    }

    @Test
    public void aRenamedUserMovesToItsNewPlace() {
        // The set is sorted by nick, with uuid breaking ties (u2 before u3). Adding u1 again as
        // "d" must replace its "b" entry, so u1 moves to the end.
        TreeSet users = SessionCache.getInstance().getCacheSet(FNUser.class);
        users.add(user("u1", "b"));
        users.add(user("u2", "c"));
        users.add(user("u3", "c"));
        users.add(user("u1", "d"));
        List<String> order = new ArrayList<>();
        for (Object u : users) order.add(((FNUser) u).uuid);
        assertEquals(List.of("u2", "u3", "u1"), order);
    }

    @Test
    public void imageMessageKeepsTypeAndGetsItsThumb() throws Exception {
        login("a2", "阿二");
        MqttClient b2 = other("b2", "小二");
        File file = File.createTempFile("img", ".jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        String[] url = new String[1];
        // The bytes are uploaded first, so the message's thumbUrl points at real content. The
        // local paths in the message do not exist, so the thumb must be downloaded.
        HttpClient.uploadImage(activity, file.getPath(), (code, data) -> url[0] = ((String[]) data)[0]);
        await(() -> url[0] != null);

        FNMsg img = FNMsg.imgMsg("/gone.jpg", "/gone_thumb.jpg");
        ((FNMsgBodyImage) img.body).thumbUrl = url[0];
        send(b2, img, "a2");
        await(() -> {
            List msgs = ChatStore.getInstance().getChatMessages("1_b2");
            // A thumbDownloadStatus of 1 is awaited. The downloaded file must then hold the
            // uploaded bytes.
            return !msgs.isEmpty() && ((FNMsgBodyImage) ((FNMsg) msgs.get(0)).body).thumbDownloadStatus == 1;
        });
        FNMsg stored = (FNMsg) ChatStore.getInstance().getChatMessages("1_b2").get(0);
        FNMsgBodyImage body = (FNMsgBodyImage) stored.body;
        assertEquals(2, stored.msgtype);
        assertEquals(url[0], body.thumbUrl);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(body.thumbPath).toPath()));
    }

    @Test
    public void groupCommandsGiveTipsAndMembers() throws Exception {
        login("a3", "阿三");
        MqttClient b2 = other("b2", "小二");
        MqttClient c3 = other("c3", "小三");
        // d4 is only registered, so the invite tip can name it by nickname.
        other("d4", "小四");
        ChatStore store = ChatStore.getInstance();

        store.createGroup(users("b2", "c3"));
        await(() -> groupId() != null);
        String gid = groupId();
        // Group conversations use type 3 in their id.
        String convsId = FNConversation.makeConvsId(gid, 3);
        awaitTip(convsId, "你邀请小二、小三加入了群聊");
        // Three members: the creator and the two invited users.
        assertEquals(3, store.getGroupMembers(convsId).size());

        // Commands from other users go on their own /sys/<clientId>/w topic. This one, code
        // 103003, invites d4 on b2's behalf.
        command(b2, 103003, "{\"fromuid\":\"b2\",\"groupid\":\"" + gid + "\",\"uids\":[\"d4\"]}");
        awaitTip(convsId, "小二邀请小四加入了群聊");
        await(() -> store.getGroupMembers(convsId).size() == 4);

        store.removeMembers(gid, users("d4"));
        awaitTip(convsId, "你将小四移出了群聊");

        store.renameGroup(convsId, "开黑");
        awaitTip(convsId, "你将群名称改为 开黑");
        assertEquals("开黑", store.findConversation(convsId).convsName);

        command(c3, 103009, "{\"uid\":\"c3\",\"groupid\":\"" + gid + "\"}");
        awaitTip(convsId, "小三退出群聊");

        store.unsubscribeConv(convsId);
        // unsubscribeConv drops the conversation and its stored messages.
        await(() -> store.findConversation(convsId) == null);
        assertTrue(store.getChatMessages(convsId).isEmpty());
    }

    @Test
    public void followListPagesFillTheFriends() throws Exception {
        http("/service/getips?uuid=a4");
        // All 51 follows must reach the friends, whatever the size of one follow-list page.
        for (int i = 0; i < 51; i++) {
            http("/service/getips?uuid=f" + i);
            // Follows are made before login, so the friend list loaded at login already holds
            // them.
            http("/service/user/operate?uid=a4&act=follow&to_uid=f" + i);
        }
        login("a4", "阿四");
        await(() -> ChatStore.getInstance().getFriends().size() == 51);
    }

    @Test
    public void searchAndFailedCalls() throws Exception {
        login("a5", "阿五");
        FNParams[] result = new FNParams[1];
        // Callbacks answer 1 or -1, so 0 means a call has not answered yet.
        int[] codes = { 0, 0, 0 };
        FNNetManager net = FNNetManager.getInstance();
        net.searchFriend(activity, "没有这个人", (code, msg, p) -> {
            codes[0] = code;
            result[0] = p;
        });
        net.deleteImage(activity, "404", (code, msg, p) -> codes[1] = code);
        await(() -> codes[0] != 0 && codes[1] != 0);
        assertEquals(1, codes[0]);
        // A search with no match still answers 1, with an empty friendlist.
        assertTrue(((List) result[0].getObj("friendlist")).isEmpty());
        assertEquals(-1, codes[1]);

        System.setProperty("https.proxyPort", "1");
        // After the property above, getHomePage must answer -1.
        net.getHomePage(activity, "b2", (code, msg, p) -> codes[2] = code);
        await(() -> codes[2] != 0);
        assertEquals(-1, codes[2]);
    }

    @Test
    public void netDataKeepsNestedDataAsText() {
        // The nested data array is kept as text in data.data and parsed separately by
        // parseFriendList.
        FNNetManager.NetData data = new FNNetManager.NetData("{\"code\":1,\"msg\":\"ok\",\"data\":[{\"uid\":\"u9\",\"sex\":2}]}");
        assertEquals(1, data.code);
        FNNetManager.FriendDataItem item = (FNNetManager.FriendDataItem) FNNetManager.getInstance().parseFriendList(data.data).get(0);
        assertEquals("u9", item.uid);
        assertEquals(2, item.sex);
        // A body that is not JSON yields code -1.
        assertEquals(-1, new FNNetManager.NetData("<html>502</html>").code);
    }

    private void login(String uuid, String nick) throws Exception {
        chat.login(uuid, nick);
    }

    private MqttClient other(String uuid, String nick) throws Exception {
        return chat.other(uuid, nick, null);
    }

    private static void command(MqttClient from, int code, String data) throws Exception {
        String json = "[{\"code\":" + code + ",\"data\":" + data + "}]";
        from.publish("/sys/" + from.getClientId() + "/w", json.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    private static FNUser user(String uuid, String nick) {
        FNUser u = new FNUser();
        u.uuid = uuid;
        u.nick = nick;
        return u;
    }

    private static List<FNUser> users(String... uuids) {
        List<FNUser> list = new ArrayList<>();
        for (String uuid : uuids) {
            FNUser u = new FNUser();
            u.uuid = uuid;
            list.add(u);
        }
        return list;
    }

    private static String groupId() {
        for (Object c : ChatStore.getInstance().getConversations()) {
            if (((FNConversation) c).type == 3) {
                return FNConversation.getChatId(((FNConversation) c).convsId);
            }
        }
        return null;
    }

    private static void awaitTip(String convsId, String text) throws InterruptedException {
        await(() -> {
            for (Object m : ChatStore.getInstance().getChatMessages(convsId)) {
                if (text.equals(((FNMsg) m).body.text)) {
                    return true;
                }
            }
            return false;
        });
    }
}
