package com.lanvelor.fnsdk.chat.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.http;

import android.app.Activity;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.FNChatListener;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.login.entity.OauthInfo;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.server.ChatServer;

import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.util.HttpClient;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatCoreTest {
    private ChatServer server;
    private Activity activity;
    private Integer loginCode;

    private final FNChatListener listener = new FNChatListener() {
        public void onLoginResult(int code, String msg) {
            loginCode = code;
        }

        public void onConnectChange(int state, String msg) {
        }

        public void onReceiveMsg(FNMsg msg) {
        }

        public void onSendMsg(FNMsg msg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ChatServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNOption option = new FNOption();
        option.gameId = "g1";
        option.gameKey = "key";
        option.platformId = "p1";
        FNChatUI.init(activity, option);
        FNChatUI.setChatListener(listener);
    }

    @After
    public void tearDown() {
        FNMQTTManager.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void textMessagesGoBothWays() throws Exception {
        login("a1", "阿一");
        MqttClient b2 = other("b2", "小二");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        b2.subscribe("/chat/user/b2", (topic, m) -> got.add(new String(m.getPayload(), StandardCharsets.UTF_8)));

        FNMsg msg = FNMsg.createTextMessage("你好");
        send(b2, msg, "a1");
        await(() -> !ChatStore.getInstance().getChatMessages("1_b2").isEmpty());
        FNMsg stored = (FNMsg) ChatStore.getInstance().getChatMessages("1_b2").get(0);
        assertEquals("你好", stored.body.text);
        assertEquals(1, stored.dir);
        assertEquals("b2", ChatStore.getInstance().findConversation("1_b2").chatId);
        assertEquals(1, FNChatUI.getTotalUnreadCountRaw());
        assertEquals(1, FNChatUI.getTotalUnreadCount());

        FNMsg mine = FNMsg.createTextMessage("hi");
        mine.toid = "b2";
        mine.chattype = 1;
        ChatStore.getInstance().sendMsg(mine);
        PayLoadItem item = new PayLoad(got.poll(10, TimeUnit.SECONDS)).items.get(0);
        DataMsg dm = new DataMsg(item.data.toString());
        assertEquals(102000, item.code);
        assertEquals("a1", dm.fromuid);
        FNMsg sent = new FNMsg();
        sent.fromJson(dm.msgdata);
        assertEquals("hi", sent.body.text);
    }

    @Test
    public void imageMessageKeepsTypeAndGetsItsThumb() throws Exception {
        login("a2", "阿二");
        MqttClient b2 = other("b2", "小二");
        File file = File.createTempFile("img", ".jpg");
        Files.write(file.toPath(), new byte[] { 1, 2, 3 });
        String[] url = new String[1];
        HttpClient.uploadImage(activity, file.getPath(), (code, data) -> url[0] = ((String[]) data)[0]);
        await(() -> url[0] != null);

        FNMsg img = FNMsg.imgMsg("/gone.jpg", "/gone_thumb.jpg");
        ((FNMsgBodyImage) img.body).thumbUrl = url[0];
        send(b2, img, "a2");
        await(() -> {
            List msgs = ChatStore.getInstance().getChatMessages("1_b2");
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
        other("d4", "小四");
        ChatStore store = ChatStore.getInstance();

        store.createGroup(users("b2", "c3"));
        await(() -> groupId() != null);
        String gid = groupId();
        String convsId = FNConversation.makeConvsId(gid, 3);
        awaitTip(convsId, "你邀请小二、小三加入了群聊");
        assertEquals(3, store.getGroupMembers(convsId).size());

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
        await(() -> store.findConversation(convsId) == null);
        assertTrue(store.getChatMessages(convsId).isEmpty());
    }

    @Test
    public void followListPagesFillTheFriends() throws Exception {
        http("/service/getips?uuid=a4");
        for (int i = 0; i < 51; i++) {
            http("/service/getips?uuid=f" + i);
            http("/service/user/operate?uid=a4&act=follow&to_uid=f" + i);
        }
        login("a4", "阿四");
        await(() -> ChatStore.getInstance().getFriends().size() == 51);
    }

    @Test
    public void searchAndFailedCalls() throws Exception {
        login("a5", "阿五");
        FNParams[] result = new FNParams[1];
        int[] codes = { 0, 0, 0 };
        FNNetManager net = FNNetManager.getInstance();
        net.searchFriend(activity, "没有这个人", (code, msg, p) -> {
            codes[0] = code;
            result[0] = p;
        });
        net.deleteImage(activity, "404", (code, msg, p) -> codes[1] = code);
        await(() -> codes[0] != 0 && codes[1] != 0);
        assertEquals(1, codes[0]);
        assertTrue(((List) result[0].getObj("friendlist")).isEmpty());
        assertEquals(-1, codes[1]);

        System.setProperty("http.proxyPort", "1");
        net.getHomePage(activity, "b2", (code, msg, p) -> codes[2] = code);
        await(() -> codes[2] != 0);
        assertEquals(-1, codes[2]);
    }

    @Test
    public void netDataKeepsNestedDataAsText() {
        FNNetManager.NetData data = new FNNetManager.NetData("{\"code\":1,\"msg\":\"ok\",\"data\":[{\"uid\":\"u9\",\"sex\":2}]}");
        assertEquals(1, data.code);
        FNNetManager.FriendDataItem item = (FNNetManager.FriendDataItem) FNNetManager.getInstance().parseFriendList(data.data).get(0);
        assertEquals("u9", item.uid);
        assertEquals(2, item.sex);
        assertEquals(-1, new FNNetManager.NetData("<html>502</html>").code);
    }

    private void login(String uuid, String nick) throws Exception {
        OauthInfo oauth = new OauthInfo();
        oauth.uid = "p" + uuid;
        oauth.roleId = uuid;
        oauth.serverId = "s1";
        oauth.oauthData = "t" + uuid;
        UserInfo user = new UserInfo();
        user.uuid = uuid;
        user.nick = nick;
        FNChatUI.login(oauth, user);
        await(() -> loginCode != null);
        assertEquals(1, (int) loginCode);
    }

    /** another user: registered with a nick over HTTP, connected to the broker */
    private MqttClient other(String uuid, String nick) throws Exception {
        http("/service/getips?uuid=" + uuid);
        http("/service/user/modify_info?uid=" + uuid + "&data=" + URLEncoder.encode("{\"nickname\":\"" + nick + "\"}", "UTF-8"));
        MqttClient c = new MqttClient("tcp://127.0.0.1:" + server.mqttPort, uuid, new MemoryPersistence());
        c.connect();
        server.awaitConnected(uuid);
        return c;
    }

    /** the other user sends msg to uuid in single chat */
    private static void send(MqttClient from, FNMsg msg, String to) throws Exception {
        msg.fromid = from.getClientId();
        msg.toid = to;
        msg.chattype = 1;
        DataMsg dm = new DataMsg();
        dm.fromuid = from.getClientId();
        dm.touid = to;
        dm.msgtype = msg.msgtype;
        dm.msgdata = msg.toString();
        PayLoad load = new PayLoad(1);
        load.items.get(0).code = 102000;
        load.items.get(0).data = dm;
        from.publish("/chat/user/" + to, load.getBytes(), 0, false);
    }

    private static void command(MqttClient from, int code, String data) throws Exception {
        String json = "[{\"code\":" + code + ",\"data\":" + data + "}]";
        from.publish("/sys/" + from.getClientId() + "/w", json.getBytes(StandardCharsets.UTF_8), 0, false);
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
