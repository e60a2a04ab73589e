/*
 * Test helper that starts a local ChatServer and a Robolectric activity, initializes FNChatUI with
 * fixed game and platform values, and registers itself as the chat listener. login drives
 * FNChatUI.login and waits for onLoginResult. other and send use plain Paho clients to act as
 * further users. await runs the main looper so that callbacks posted to it get delivered. Call
 * stop at the end to close the SDK's MQTT connection and the server.
 */
package com.lanvelor.fnsdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnsdk.chat.manager.FNMQTTManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.login.entity.OauthInfo;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;
import com.lanvelor.fnsdk.chat.server.ChatServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

/** For tests: the chat-server stand-in, a user logged in through FNChatUI, other users as raw Paho clients. */
public class ChatTestSupport implements FNChatListener {
    public final ChatServer server;
    public final Activity activity;
    /**
     * Reset to null before each login and set by onLoginResult; a null value means no result has
     * arrived yet.
     */
    private Integer loginCode;

    /** starts the server and an activity, then FNChatUI.init and login as uuid */
    public ChatTestSupport(String uuid, String nick) throws Exception {
        // Runs the setup constructor first, so the server and FNChatUI exist before login.
        this();
        login(uuid, nick);
    }

    /** starts the server and an activity, then FNChatUI.init */
    public ChatTestSupport() throws Exception {
        server = ChatServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNOption option = new FNOption();
        option.gameId = "g1";
        option.gameKey = "key";
        option.platformId = "p1";
        FNChatUI.init(activity, option);
        FNChatUI.setChatListener(this);
    }

    /** FNChatUI.login as uuid; the login must answer 1 */
    public void login(String uuid, String nick) throws Exception {
        OauthInfo oauth = new OauthInfo();
        // The uid, roleId and oauthData are all derived from uuid, so each test user gets its own
        // values: "u1" gives uid "pu1" and oauthData "tu1".
        oauth.uid = "p" + uuid;
        oauth.roleId = uuid;
        oauth.serverId = "s1";
        oauth.oauthData = "t" + uuid;
        UserInfo user = new UserInfo();
        user.uuid = uuid;
        user.nick = nick;
        // Cleared before the call, so a result from an earlier login can't end the wait below.
        loginCode = null;
        FNChatUI.login(oauth, user);
        // Runs the main looper until the SDK reports a result, or fails after 10 seconds.
        await(() -> loginCode != null);
        assertEquals(1, (int) loginCode);
    }

    public void stop() {
        // Disconnects the SDK before stopping the server, so the client is not left talking to a
        // server that has gone away.
        FNMQTTManager.getInstance().disconnect();
        server.stop();
    }

    /** another user: registered with a nick over HTTP, on the broker; its single-chat messages go to inbox, if any */
    public MqttClient other(String uuid, String nick, BlockingQueue<FNMsg> inbox) throws Exception {
        // Goes through the getips call with this uuid and then sets its nickname through
        // modify_info, sending the nickname as URL-encoded JSON.
        http("/service/getips?uuid=" + uuid);
        http("/service/user/modify_info?uid=" + uuid + "&data=" + URLEncoder.encode("{\"nickname\":\"" + nick + "\"}", "UTF-8"));
        // Uses uuid as the MQTT client id, which send later reads back as the sender, and keeps
        // nothing on disk.
        MqttClient c = new MqttClient("tcp://127.0.0.1:" + server.mqttPort, uuid, new MemoryPersistence());
        c.connect();
        // Waits until the server reports this client as connected, so the caller can send to it
        // straight away.
        server.awaitConnected(uuid);
        if (inbox != null) c.subscribe("/chat/user/" + uuid, (topic, m) -> {
            // The payload is a JSON array; the first element's data.msgdata holds the message
            // JSON, which is parsed into an FNMsg.
            JSONObject data = new JSONArray(new String(m.getPayload(), StandardCharsets.UTF_8)).getJSONObject(0).getJSONObject("data");
            FNMsg msg = new FNMsg();
            msg.fromJson(data.getString("msgdata"));
            inbox.add(msg);
        });
        return c;
    }

    /** the other user sends msg to uuid in single chat */
    public static void send(MqttClient from, FNMsg msg, String to) throws Exception {
        msg.fromid = from.getClientId();
        msg.toid = to;
        msg.chattype = 1;
        // Sets the sender, receiver and chat type 1 on msg itself, then wraps them with the
        // message's text as msgdata.
        JSONObject data = new JSONObject().put("fromuid", msg.fromid).put("touid", to).put("msgid", msg.msgid)
                .put("msgtype", msg.msgtype).put("msgdata", msg.toString());
        // The same envelope that other unpacks: an array with one object whose code is 102000 and
        // whose data holds the message.
        String load = new JSONArray().put(new JSONObject().put("code", 102000).put("data", data)).toString();
        // Publishes at QoS 0 without the retained flag, to the receiver's topic.
        from.publish("/chat/user/" + to, load.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    public static void http(String path) throws Exception {
        // Opening and closing the stream is enough to send the request; the response body is
        // ignored.
        new URL(FNNetManager.BASE_URL + path).openStream().close();
    }

    /** a gallery address whose query answers the column but no row, as for a picture deleted since */
    public static Uri rowGone(Activity activity) {
        Uri gone = Uri.parse("content://media/external/images/media/404");
        // Registers a fixed cursor for this address with the shadow content resolver, so any query
        // on it gets this cursor.
        shadowOf(activity.getContentResolver()).setCursor(gone, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                // Every column name resolves to index 0, so a lookup of the column succeeds.
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                // Reports no first row, so code reading the row finds nothing.
                return false;
            }

            @Override
            public void close() {
            }
        });
        return gone;
    }

    /** runs the main looper until cond holds (10 s at most) */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round first checks the condition, then fails once 10 seconds have passed, then runs
        // pending main-looper tasks and sleeps 10 ms.
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void onLoginResult(int code, String msg) {
        // Stores the code for login; the other listener methods deliberately ignore their events.
        loginCode = code;
    }

    public void onConnectChange(int state, String msg) {
    }

    public void onReceiveMsg(FNMsg msg) {
    }

    public void onSendMsg(FNMsg msg) {
    }
}
