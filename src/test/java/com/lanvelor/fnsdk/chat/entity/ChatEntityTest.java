/*
 * Checks that chat entities survive a round trip through their JSON text. An image message and a
 * voice message are rebuilt by fromJson from toString, and must keep their type, sender, and both
 * local and CDN fields. A conversation must keep its latest message nested inside it. The file
 * also checks how conversation ids are built, and that an FNParams subclass writes a JSONArray
 * field as an array.
 */
package com.lanvelor.fnsdk.chat.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatEntityTest {

    /**
     * A minimal FNParams subclass whose only field is a one-element JSONArray, used to see whether
     * arrays are written as arrays.
     */
    public static class Uids extends FNParams {
        public JSONArray uids = new JSONArray().put("u2");
    }

    @Test
    public void messagesAndConversationSurviveJson() {
        // imgMsg takes the sender from the logged-in user, so that user must be set first; fromid
        // is checked against it after the round trip.
        UserManager.getInstance().getUserInfo().uuid = "u1";
        FNMsg img = FNMsg.imgMsg("/s.jpg", "/t.jpg");
        ((FNMsgBodyImage) img.body).thumbCdn = "http://cdn/t.jpg";
        FNMsg got = new FNMsg();
        got.fromJson(img.toString());
        assertEquals(2, got.msgtype);
        assertEquals("u1", got.fromid);
        // The value set as thumbCdn before serializing is read back as thumbUrl, and voiceCdn
        // comes back as url, so the JSON maps each CDN field to a different field name.
        assertEquals("/t.jpg", ((FNMsgBodyImage) got.body).thumbPath);
        assertEquals("http://cdn/t.jpg", ((FNMsgBodyImage) got.body).thumbUrl);

        FNMsg voice = FNMsg.createVoiceMessage("/v.amr", 7);
        ((FNMsgBodyVoice) voice.body).voiceCdn = "http://cdn/v.amr";
        got = new FNMsg();
        got.fromJson(voice.toString());
        assertEquals(3, got.msgtype);
        assertEquals(7, ((FNMsgBodyVoice) got.body).length);
        assertEquals("http://cdn/v.amr", ((FNMsgBodyVoice) got.body).url);

        FNConversation convs = new FNConversation();
        convs.latestMsg = img;
        FNConversation gotConvs = new FNConversation();
        gotConvs.fromJson(convs.toString());
        assertEquals("http://cdn/t.jpg", ((FNMsgBodyImage) gotConvs.latestMsg.body).thumbUrl);
    }

    @Test
    public void convsIdIsIdempotentAndReversible() {
        String id = FNConversation.makeConvsId("g9", 3);
        // Passing an existing id back in returns it unchanged, getChatId recovers the chat id, and
        // type 1 instead of 3 gives a different id.
        assertEquals(id, FNConversation.makeConvsId(id, 3));
        assertEquals("g9", FNConversation.getChatId(id));
        assertNotEquals(id, FNConversation.makeConvsId("g9", 1));
    }

    @Test
    public void jsonArrayFieldIsKept() throws Exception {
        assertEquals("u2", new Uids().toJsonObject().getJSONArray("uids").getString(0));
    }
}
