/*
 * Stand-in for the chat server behind the chat SDK (com.lanvelor.fnsdk.chat), which cannot be had.
 * It does that server's duties for real, on this machine, with all state in memory, made by the calls:
 * - an embedded MQTT broker (Moquette) on 127.0.0.1, plain on one free port and TLS on another (the port that
 *   getips answers), with an internal Paho client as the server side: it answers login (100000/100002 -> 100001)
 *   and the group commands on /sys/{uid}/w, and fans group messages from /chat/group/{gid} out to /chat/user/{member};
 * - HTTPS and HTTP servers on 127.0.0.1 and free ports: both serve GET /files/{id} for what was uploaded, only the
 *   HTTPS one the /service/... calls of FNNetManager, FollowListFetcher and the util HttpClient (uploads). start() points
 *   the JVM's http.proxyHost/http.proxyPort at the HTTP server and https.proxyHost/https.proxyPort at a tunnel that
 *   joins each CONNECT to the HTTPS server, so the SDK's addresses stay as written; stop() clears them.
 * - TLS uses a key made once per run with the JDK's keytool, for the SDK's two host names and 127.0.0.1; start()
 *   makes the JVM trust it (the default HTTPS socket factory and javax.net.ssl.trustStore); stop() clears the
 *   javax.net.ssl.trustStore settings and leaves the socket factory, which the next start() sets again.
 */
package com.lanvelor.fnsdk.chat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer implements MqttCallback, HttpHandler {
    /** follow_list / fans_list page size (the SDK stops paging on a shorter page) */
    public static final int FRIEND_PAGE = 50;
    /** img_list page size (the SDK stops paging on an empty page) */
    public static final int PHOTO_PAGE = 20;

    static class User {
        String uuid, puid = "", token, nick = "", avatar = "", addr = "", desc = "", ext = "", coordX, coordY;
        int sex, age;
        final Set<String> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), ups = new LinkedHashSet<>();
    }

    static class Group {
        String id, name, owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Photo {
        String id, owner, url;
        long time;
        final Set<String> ups = new LinkedHashSet<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq = 10000;

    private Server broker;
    /** asynchronous, so that replies can be published from messageArrived without waiting on its own thread */
    private MqttAsyncClient mqtt;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    /** the broker's plain port, its TLS port (answered by /service/getips) and the HTTP server's port */
    public int mqttPort, mqttsPort, httpPort;

    private static final String PASS = "chat-server";
    private static File keyStore;

    public static ChatServer start() throws Exception {
        ChatServer s = new ChatServer();
        Properties c = new Properties();
        c.setProperty("host", "127.0.0.1");
        s.mqttPort = freePort();
        s.mqttsPort = freePort();
        c.setProperty("port", String.valueOf(s.mqttPort));
        c.setProperty("ssl_port", String.valueOf(s.mqttsPort));
        c.setProperty("jks_path", keyStore().getPath());
        c.setProperty("key_store_type", "pkcs12");
        c.setProperty("key_store_password", PASS);
        c.setProperty("key_manager_password", PASS);
        c.setProperty("websocket_port", "disabled");
        c.setProperty("allow_anonymous", "true");
        c.setProperty("persistence_enabled", "false");
        c.setProperty("telemetry_enabled", "false");
        c.setProperty("netty.epoll", "false");
        s.broker = new Server();
        s.broker.startServer(c);

        s.mqtt = new MqttAsyncClient("tcp://127.0.0.1:" + s.mqttPort, "chat-server-" + UUID.randomUUID(), new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setKeepAliveInterval(0);
        o.setMaxInflight(1000);
        s.mqtt.setCallback(s);
        s.mqtt.connect(o).waitForCompletion();
        s.awaitConnected(s.mqtt.getClientId());
        s.mqtt.subscribe(new String[] {"/sys/+/w", "/chat/group/+"}, new int[] {0, 0}).waitForCompletion();

        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s);
        s.http.start();
        s.httpPort = s.http.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.httpPort));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.https.createContext("/", s);
        s.https.start();
        s.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(s::tunnel, "chat-server-tunnel").start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        return s;
    }

    private static int freePort() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return free.getLocalPort();
        }
    }

    /** the server's key and certificate, made by keytool on first use */
    private static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File f = File.createTempFile("chat-server", ".p12");
            f.delete();
            f.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "chat",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=chat-server",
                    "-ext", "SAN=dns:api.chat.example,dns:api-test.chat.example,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            keyStore = f;
        }
        return keyStore;
    }

    /** the HTTPS proxy: answers each CONNECT, whatever host it names, by joining the client to the HTTPS server */
    private void tunnel() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(() -> {
                try {
                    InputStream in = client.getInputStream();
                    // the request head ends at the first empty line
                    for (int seen = 0, b; seen < 4; seen = b == "\r\n".charAt(seen % 2) ? seen + 1 : b == '\r' ? 1 : 0) {
                        if ((b = in.read()) < 0) throw new IOException("no request");
                    }
                    Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    new Thread(() -> pipe(server, client)).start();
                    pipe(client, server);
                } catch (IOException e) {
                    close(client);
                }
            }).start();
        }
    }

    /** copies from's input to to's output until either ends, then closes both */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    /**
     * Waits (5 s at most) until the broker lists the client as connected. Moquette finishes a CONNECT on its own
     * thread after the CONNACK has gone out and drops the connection if a SUBSCRIBE comes in before that, so a
     * client that subscribes right after connecting calls this first.
     */
    public void awaitConnected(String clientId) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            for (ClientDescriptor c : broker.listConnectedClients()) {
                if (c.getClientID().equals(clientId)) return;
            }
        }
    }

    public void stop() {
        for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"}) {
            System.clearProperty(p);
        }
        try {
            tunnel.close();
        } catch (IOException e) {
        }
        https.stop(0);
        try {
            mqtt.disconnect(1000).waitForCompletion();
            mqtt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        http.stop(0);
        broker.stopServer();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        byte[] out;
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = files.get(path.substring(7));
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else if (!(ex instanceof HttpsExchange)) {
                // the API is served over HTTPS only
                status = 403;
                out = new byte[0];
            } else {
                Map<String, String> p = new HashMap<>();
                if (uri.getRawQuery() != null) form(uri.getRawQuery(), p);
                byte[] file = params(ex, p);
                String host = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
                out = route(path, p, file, host).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Reads the form or multipart body into p; returns the bytes of the file part, if any. */
    private static byte[] params(HttpExchange ex, Map<String, String> p) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            form(new String(body, StandardCharsets.ISO_8859_1), p);
            return null;
        }
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] file = null;
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher m = name.matcher(head);
            if (!m.find()) continue;
            byte[] raw = val.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=") || m.group(1).equals("file")) file = raw;
            else p.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
        }
        return file;
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    synchronized String route(String path, Map<String, String> p, byte[] file, String host) throws JSONException {
        if (path.equals("/service/getips")) {
            String uuid = p.get("uuid");
            if (isBlank(uuid)) return reply(-1, "缺少uuid", null);
            User u = users.get(uuid);
            if (u == null) {
                u = new User();
                u.uuid = uuid;
                users.put(uuid, u);
            }
            u.puid = str(p.get("uid"));
            u.token = UUID.randomUUID().toString().replace("-", "");
            return reply(1, "", obj("host", "127.0.0.1", "port", String.valueOf(mqttsPort), "token", u.token, "uuid", u.uuid));
        }
        if (path.equals("/service/chat/upload")) {
            if (file == null) return reply(-1, "缺少文件", null);
            String url = store(file, host);
            return reply(1, "", obj("url", url, "cdn_url", url));
        }
        User me = users.get(p.get("uid"));
        if (me == null) return reply(-2, "用户不存在", null);
        switch (path) {
        case "/service/image/upload": {
            if (file == null) return reply(-1, "缺少文件", null);
            Photo ph = new Photo();
            ph.id = String.valueOf(++seq);
            ph.owner = me.uuid;
            ph.url = store(file, host);
            ph.time = System.currentTimeMillis() / 1000;
            photos.put(ph.id, ph);
            return reply(1, "上传成功", null);
        }
        case "/service/user/follow_list":
        case "/service/user/fans_list": {
            List<User> list = new ArrayList<>();
            for (User u : users.values()) {
                if (path.endsWith("follow_list") ? me.follows.contains(u.uuid) : u.follows.contains(me.uuid)) list.add(u);
            }
            JSONArray arr = new JSONArray();
            int page = Math.max(1, toInt(p.get("page"), 1));
            for (int i = (page - 1) * FRIEND_PAGE; i < list.size() && i < page * FRIEND_PAGE; i++) arr.put(item(list.get(i), me, 0));
            return reply(1, "", arr);
        }
        case "/service/user/get_people_nearby": {
            if (isBlank(p.get("coord_x")) || isBlank(p.get("coord_y"))) return reply(-1, "缺少坐标", null);
            me.coordX = p.get("coord_x");
            me.coordY = p.get("coord_y");
            List<JSONObject> list = new ArrayList<>();
            for (User u : users.values()) {
                if (u != me && u.coordX != null) list.add(item(u, me, 0));
            }
            list.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
            return reply(1, "", new JSONArray(list));
        }
        case "/service/user/search_friend": {
            String nick = p.get("nickname");
            if (isBlank(nick)) return reply(-1, "缺少nickname", null);
            JSONArray arr = new JSONArray();
            for (User u : users.values()) {
                if (u != me && u.nick.contains(nick)) arr.put(item(u, me, 0));
            }
            return arr.length() == 0 ? reply(-99, "无数据", null) : reply(1, "", arr);
        }
        case "/service/user/group_user_list": {
            Group g = groups.get(p.get("group_id"));
            if (g == null) return reply(-1, "群不存在", null);
            JSONArray arr = new JSONArray();
            for (String m : g.members) arr.put(item(user(m), me, m.equals(g.owner) ? 1 : 0));
            return reply(1, "", arr);
        }
        case "/service/user/home_page": {
            User u = users.get(p.get("friend_uid"));
            if (u == null) return reply(-2, "用户不存在", null);
            int fans = 0;
            JSONArray ups = new JSONArray();
            for (String x : u.ups) ups.put(item(user(x), me, 0));
            for (User f : users.values()) if (f.follows.contains(u.uuid)) fans++;
            JSONObject o = item(u, me, 0);
            o.put("age", u.age).put("address", u.addr).put("desc", u.desc)
                    .put("followed", me.follows.contains(u.uuid) ? 1 : 0).put("blacked", me.blacks.contains(u.uuid) ? 1 : 0)
                    .put("fans_num", fans).put("follow_num", u.follows.size()).put("up_num", u.ups.size())
                    .put("up_user_list", ups);
            return reply(1, "", o);
        }
        case "/service/user/modify_info": {
            String data = str(p.get("data"));
            JSONObject o = new JSONObject(data.trim().startsWith("{") ? data : dec(data));
            me.avatar = o.optString("head_img_url", me.avatar);
            me.nick = o.optString("nickname", me.nick);
            me.sex = o.optInt("sex", me.sex);
            me.addr = o.optString("address", me.addr);
            me.desc = o.optString("desc", me.desc);
            if (o.has("ext")) me.ext = dec(o.optString("ext"));
            return reply(1, "修改成功", null);
        }
        case "/service/user/operate": {
            User to = users.get(p.get("to_uid"));
            String act = str(p.get("act")).toLowerCase();
            String from = isBlank(p.get("from_uid")) ? me.uuid : p.get("from_uid");
            if (to == null) return reply(-2, "用户不存在", null);
            switch (act) {
            case "follow":
                boolean had = !me.follows.add(to.uuid);
                send(from, 101001, obj("ret", had ? 1 : 0, "uid", to.uuid, "name", to.nick, "msg", had ? "你们已经是好友了" : "关注成功"));
                break;
            case "unfollow":
                me.follows.remove(to.uuid);
                send(from, 101005, obj("ret", 0, "uid", to.uuid));
                break;
            case "up":
                to.ups.add(me.uuid);
                break;
            case "black":
                me.blacks.add(to.uuid);
                break;
            case "unblack":
                me.blacks.remove(to.uuid);
                break;
            default:
                return reply(-1, "未知操作" + act, null);
            }
            return reply(1, "操作成功", null);
        }
        case "/service/user/img_list": {
            String owner = isBlank(p.get("to_uid")) ? me.uuid : p.get("to_uid");
            if (!users.containsKey(owner)) return reply(-2, "用户不存在", null);
            List<Photo> list = new ArrayList<>();
            for (Photo ph : photos.values()) if (ph.owner.equals(owner)) list.add(0, ph);
            JSONArray arr = new JSONArray();
            int page = Math.max(1, toInt(p.get("page"), 1));
            for (int i = (page - 1) * PHOTO_PAGE; i < list.size() && i < page * PHOTO_PAGE; i++) {
                Photo ph = list.get(i);
                arr.put(obj("img_id", ph.id, "img_url", ph.url, "status", 1, "add_time", String.valueOf(ph.time),
                        "is_up", ph.ups.contains(me.uuid) ? 1 : 0, "up_num", String.valueOf(ph.ups.size())));
            }
            return reply(1, "", arr);
        }
        case "/service/image/up": {
            Photo ph = photos.get(p.get("img_id"));
            if (ph == null) return reply(-1, "图片不存在", null);
            ph.ups.add(me.uuid);
            return reply(1, "点赞成功", null);
        }
        case "/service/image/delete": {
            Photo ph = photos.get(p.get("img_id"));
            if (ph == null || !ph.owner.equals(me.uuid)) return reply(-1, "图片不存在", null);
            photos.remove(ph.id);
            return reply(1, "删除成功", null);
        }
        default:
            return reply(-1, "unknown path " + path, null);
        }
    }

    private String store(byte[] file, String host) {
        String id = String.valueOf(++seq);
        files.put(id, file);
        return "http://" + host + "/files/" + id;
    }

    /** A FriendDataItem of u as me sees it. */
    private JSONObject item(User u, User me, int flag) {
        double distance = 0;
        if (u.coordX != null && me.coordX != null) {
            distance = distance(toDouble(me.coordX), toDouble(me.coordY), toDouble(u.coordX), toDouble(u.coordY));
        }
        return obj("uid", u.uuid, "friend_uid", u.uuid, "nickname", u.nick, "head_img_url", u.avatar, "sex", u.sex,
                "distance", distance, "coord_x", str(u.coordX), "coord_y", str(u.coordY), "flag", flag);
    }

    /** metres between two lat/lng points */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    private static String reply(int code, String msg, Object data) {
        return (data == null ? obj("code", code, "msg", msg) : obj("code", code, "msg", msg, "data", data)).toString();
    }

    // ---------------------------------------------------------------- MQTT

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            String text = new String(message.getPayload(), StandardCharsets.UTF_8).trim();
            JSONArray items = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            String[] t = topic.split("/");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.optJSONObject(i);
                if (it == null) continue;
                synchronized (this) {
                    if (t[1].equals("chat")) groupMessage(t[3], json(it.opt("data")));
                    else command(t[2], it.optInt("code"), json(it.opt("data")));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void command(String uid, int code, JSONObject d) throws JSONException {
        if (code == 100000 || code == 100002) {
            User u = users.get(d.optString("uuid"));
            boolean ok = u != null && u.token != null && u.token.equals(d.optString("token"));
            JSONObject ui = json(d.opt("uinfo"));
            if (ok && code == 100000) {
                u.nick = ui.optString("name", u.nick);
                u.avatar = ui.optString("headimg", u.avatar);
                u.sex = ui.optInt("sex", u.sex);
                u.age = ui.optInt("age", u.age);
                u.addr = ui.optString("addr", u.addr);
                u.desc = ui.optString("desc", u.desc);
                u.ext = ui.optString("ext", u.ext);
            }
            send(uid, 100001, obj("ret", ok ? 0 : -1, "token", ok ? u.token : "", "servertime", System.currentTimeMillis() / 1000));
            return;
        }
        if (code == 103001) {
            Group g = new Group();
            g.id = String.valueOf(++seq);
            g.owner = uid;
            g.members.add(uid);
            g.members.addAll(strings(d.opt("uids")));
            List<String> names = new ArrayList<>();
            for (String m : g.members) names.add(name(m));
            g.name = "群聊" + String.join("、", names);
            groups.put(g.id, g);
            sendAll(g.members, 103002, groupInfo(g, uid, g.members));
            return;
        }
        Group g = groups.get(d.optString("groupid"));
        if (g == null || !g.members.contains(uid)) {
            send(uid, code + 1, obj("ret", -1, "groupid", d.optString("groupid"), "uid", uid, "msg", "你不在该群聊中"));
            return;
        }
        switch (code) {
        case 103003: {
            List<String> added = new ArrayList<>();
            for (String m : strings(d.opt("uids"))) if (g.members.add(m)) added.add(m);
            sendAll(g.members, 103004, groupInfo(g, uid, added));
            break;
        }
        case 103005:
            g.name = d.optString("groupname", g.name);
            sendAll(g.members, 103006, obj("ret", 0, "groupid", g.id, "groupname", g.name, "fromuid", uid, "fromname", name(uid)));
            break;
        case 103009: {
            String leaver = d.optString("uid", uid);
            sendAll(g.members, 103010, obj("ret", 0, "groupid", g.id, "uid", leaver));
            g.members.remove(leaver);
            if (g.members.isEmpty()) groups.remove(g.id);
            break;
        }
        case 103011: {
            List<String> kicked = strings(d.opt("uids"));
            kicked.retainAll(g.members);
            sendAll(g.members, 103012, obj("ret", 0, "groupid", g.id, "fromuid", uid, "fromname", name(uid),
                    "uids", members(kicked), "msg", ""));
            g.members.removeAll(kicked);
            break;
        }
        default:
            break;
        }
    }

    private void groupMessage(String gid, JSONObject d) throws JSONException {
        Group g = groups.get(gid);
        String from = d.optString("fromuid");
        if (g == null || !g.members.contains(from)) return;
        d.put("groupname", g.name);
        for (String m : g.members) {
            if (!m.equals(from)) publish("/chat/user/" + m, 103000, d);
        }
    }

    private JSONObject groupInfo(Group g, String from, Collection<String> uids) {
        return obj("ret", 0, "groupid", g.id, "groupname", g.name, "owneruid", g.owner, "fromuid", from,
                "fromname", name(from), "uids", members(uids));
    }

    private JSONArray members(Collection<String> uids) {
        JSONArray arr = new JSONArray();
        for (String m : uids) arr.put(obj("uid", m, "name", name(m)));
        return arr;
    }

    private void sendAll(Collection<String> uids, int code, JSONObject data) {
        for (String m : new ArrayList<>(uids)) send(m, code, data);
    }

    private void send(String uid, int code, JSONObject data) {
        publish("/sys/" + uid + "/r", code, data);
    }

    private void publish(String topic, int code, JSONObject data) {
        try {
            MqttMessage m = new MqttMessage(new JSONArray().put(obj("code", code, "data", data)).toString().getBytes(StandardCharsets.UTF_8));
            m.setQos(0);
            m.setRetained(false);
            mqtt.publish(topic, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        if (cause != null) cause.printStackTrace();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    // ---------------------------------------------------------------- helpers

    private User user(String uuid) {
        User u = users.get(uuid);
        if (u == null) {
            u = new User();
            u.uuid = uuid;
        }
        return u;
    }

    private String name(String uuid) {
        User u = users.get(uuid);
        return u == null || u.nick.isEmpty() ? uuid : u.nick;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** a JSON object sent either as an object or as its text */
    private static JSONObject json(Object o) throws JSONException {
        return o instanceof JSONObject ? (JSONObject) o : o instanceof String ? new JSONObject((String) o) : new JSONObject();
    }

    /** the uids of a JSON array (or its text) of uid strings or {uid} objects */
    private static List<String> strings(Object o) throws JSONException {
        JSONArray arr = o instanceof JSONArray ? (JSONArray) o : o instanceof String ? new JSONArray((String) o) : new JSONArray();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            Object e = arr.get(i);
            list.add(e instanceof JSONObject ? ((JSONObject) e).optString("uid") : String.valueOf(e));
        }
        return list;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
