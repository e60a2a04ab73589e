/*
 * A chat message and the factories that build outgoing ones. Each factory goes through create,
 * which fills a fresh id, the current user as sender and the current server time. The convsid,
 * toid, chattype, dir and status fields are left at their defaults for the caller to set. fromJson
 * restores a received message and builds the body class that matches msgtype.
 */
package com.lanvelor.fnsdk.chat.sdk.msg.entity;

import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNMQTTManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;

import org.json.JSONObject;

import java.util.UUID;

/** 聊天消息, msgtype 1 文本, 2 图片, 3 语音; dir 0 发出, 1 收到 */
public class FNMsg extends FNParams {
    public static final int STATUS_ERROR = -1;
    public static final int TYPE_TIP = 10;     // 本地提示

    public String msgid;
    public String convsid;
    public String fromid;
    public String toid;
    public int chattype;
    public int dir;
    public int msgtype;
    public int status;
    public long time;
    public FNMsgBody body;

    public void setSatus(int status) {
        this.status = status;
    }

    /** 按 msgtype 重建消息体 */
    @Override
    public void fromJson(JSONObject json) {
        // Runs before the body class is chosen, so a msgtype read from the json decides which
        // class the body gets.
        super.fromJson(json);
        // msgtype 2 gives an image body, 3 gives a voice body, and every other value, including
        // the tip type 10 and text 1, gives a plain FNMsgBody. Any body from an earlier call is
        // replaced.
        body = msgtype == 2 ? new FNMsgBodyImage() : msgtype == 3 ? new FNMsgBodyVoice() : new FNMsgBody();
        // With null json the body stays a new empty instance of the class chosen above.
        if (json != null) {
            body.fromJson(json.optString("body", null));
        }
    }

    /**
     * Needs a logged-in user: the sender id is read from UserManager's current user info.
     */
    private static FNMsg create(int msgtype, FNMsgBody body) {
        FNMsg msg = new FNMsg();
        // A random UUID with its dashes removed: 32 hex characters.
        msg.msgid = UUID.randomUUID().toString().replace("-", "");
        msg.fromid = UserManager.getInstance().getUserInfo().uuid;
        // Takes its timestamp from the MQTT manager's server time, not from the device clock.
        msg.time = FNMQTTManager.getInstance().getServerTime();
        msg.msgtype = msgtype;
        msg.body = body;
        return msg;
    }

    public static FNMsg createTextMessage(String text) {
        FNMsgBody body = new FNMsgBody();
        body.text = text;
        return create(1, body);
    }

    /**
     * Same text body as a text message, but type 10, which marks it as a local prompt rather than
     * a chat message.
     */
    public static FNMsg createTipMsg(String text) {
        FNMsgBody body = new FNMsgBody();
        body.text = text;
        return create(TYPE_TIP, body);
    }

    public static FNMsg imgMsg(String path, String thumbPath) {
        FNMsgBodyImage body = new FNMsgBodyImage();
        body.path = path;
        body.thumbPath = thumbPath;
        return create(2, body);
    }

    /** 语音消息: 录音文件与秒数 */
    public static FNMsg createVoiceMessage(String path, int length) {
        FNMsgBodyVoice body = new FNMsgBodyVoice();
        body.path = path;
        body.length = length;
        return create(3, body);
    }
}
