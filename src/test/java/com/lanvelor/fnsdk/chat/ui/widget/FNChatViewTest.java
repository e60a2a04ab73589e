/*
 * Drives FNChatView the way a user would, against the chat setup from ChatTestSupport. The view is
 * logged in as a1 and opened on a type-1 conversation with b1, whose client, made by chat.other,
 * puts the messages it receives into inbox. The tests type and send text, feed picker and recorder
 * results to the view, deliver an incoming message and resend a failed one. They then read what b1
 * got from inbox, or what the view shows through its list adapter. tearDown clears the static UI
 * listener and stops the support so one test does not leak into the next.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnchat.sdk.ui.FNChatUIListener;
import com.lanvelor.fnsdk.chat.ChatTestSupport;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyImage;
import com.lanvelor.fnsdk.chat.entity.FNMsgBodyVoice;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FNChatViewTest {
    private ChatTestSupport chat;
    /**
     * Messages received by b1; tests wait on it with await and poll once for each message they
     * expect.
     */
    private final BlockingQueue<FNMsg> inbox = new LinkedBlockingQueue<>();
    private MqttClient other;
    private FNChatView view;
    private ListAdapter list;

    @Before
    public void setUp() throws Exception {
        chat = new ChatTestSupport("a1", "阿一");
        other = chat.other("b1", "小一", inbox);
        view = new FNChatView(chat.activity);
        chat.activity.setContentView(view);
        FNConversation c = new FNConversation();
        // Type 1 goes into both the id and the type field; the same convsId later keys the
        // ChatStore reads and writes in the tests.
        c.convsId = FNConversation.makeConvsId("b1", 1);
        c.chatId = "b1";
        c.type = 1;
        view.setConversation(c);
        // The adapter is captured once, and tests read rows and counts through it after the view
        // updates.
        list = ((ListView) view.findViewById(R.id.fnchat_list)).getAdapter();
    }

    @After
    public void tearDown() {
        // mChatUIListener is static, so a proxy set by one test would otherwise stay for the next
        // one.
        FNChatUI.mChatUIListener = null;
        chat.stop();
    }

    @Test
    public void textIsMaskedOrKeptLocalAndEmptyTextIsNotSent() throws Exception {
        // Empty text is sent first. The next check polls the first inbox item and expects the
        // masked text, so an empty message reaching b1 would fail it.
        type("");
        type("you fuck off");
        await(() -> !inbox.isEmpty());
        assertEquals("you **** off", inbox.poll().body.text);

        // The sensitive phrase must be stored as the conversation's last message, yet the
        // following poll must yield hi, so the phrase never reached b1.
        type("便宜代练加QQ");
        List<?> stored = ChatStore.getInstance().getChatMessages(view.getConversation().convsId);
        assertEquals("便宜代练加QQ", ((FNMsg) stored.get(stored.size() - 1)).body.text);
        type("hi");
        await(() -> !inbox.isEmpty());
        assertEquals("hi", inbox.poll().body.text);
    }

    @Test
    public void pickedImageIsCompressedUploadedAndSent() throws Exception {
        // Request code 3 is the picker answer. A Uri whose row no longer exists must produce the
        // cannot-find toast, and nothing may reach inbox ahead of the real image.
        Uri gone = ChatTestSupport.rowGone(chat.activity);
        view.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(chat.activity.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());

        File picked = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 2000 by 1500 JPEG is wider than the 1080 expected below, so the image sent must
            // have been scaled down.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        view.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> !inbox.isEmpty());

        FNMsg got = inbox.poll();
        FNMsgBodyImage body = (FNMsgBodyImage) got.body;
        assertEquals(2, got.msgtype);
        BitmapFactory.Options small = new BitmapFactory.Options();
        small.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(body.path, small);
        // Only the bounds are decoded; a width of 1080 shows the stored copy was resized.
        assertEquals(1080, small.outWidth);
        // The thumbnail served at the uploaded URL must have the same bytes as the local thumb
        // file.
        assertArrayEquals(Files.readAllBytes(new File(body.thumbPath).toPath()), new URL(body.thumb).openStream().readAllBytes());
    }

    @Test
    public void finishedRecordingIsSentAsVoice() throws Exception {
        List<String> game = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called, so the test can compare
        // the exact calls one recording makes.
        FNChatUI.mChatUIListener = (FNChatUIListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { FNChatUIListener.class }, (p, m, a) -> game.add(m.getName()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view.findViewById(R.id.fnchat_btn_input_voice).performClick();
        FNVoiceRecorderView recorder = (FNVoiceRecorderView) view.findViewById(R.id.fnchat_voice_recorder);

        // no file recorded: no permission to record
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(chat.activity.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
        // The calls from the attempt without permission are dropped, so only the successful
        // recording's calls are compared at the end.
        game.clear();

        touch(MotionEvent.ACTION_DOWN);
        // A recorded file is faked by writing three bytes to the path the recorder picked on
        // ACTION_DOWN.
        Files.write(new File(recorder.getRecordPath()).toPath(), new byte[] { 1, 2, 3 });
        // The button is held for more than a second, so the length asserted below to be at least 1
        // comes from a real hold.
        Thread.sleep(1100);
        touch(MotionEvent.ACTION_UP);
        await(() -> inbox.stream().anyMatch(m -> ((FNMsgBodyVoice) m.body).voice != null));

        // A size of 1 shows the attempt without permission sent nothing.
        assertEquals(1, inbox.size());
        FNMsg got = inbox.poll();
        assertEquals(3, got.msgtype);
        assertTrue(((FNMsgBodyVoice) got.body).length >= 1);
        assertEquals(List.of("startRecordVoice", "endRecordVoice"), game);
    }

    @Test
    public void receivedMessageShowsLiveAndItsHeadReachesTheListener() throws Exception {
        String[] clicked = new String[1];
        // The listener keeps the uuid passed when a row's avatar is clicked.
        view.setChatViewListener(uuid -> clicked[0] = uuid);
        // b1 sends to a1 over its own client; the view must list the message with no manual
        // refresh.
        ChatTestSupport.send(other, FNMsg.createTextMessage("在吗"), "a1");
        await(() -> list.getCount() == 1);
        assertEquals("在吗", ((FNMsg) list.getItem(0)).body.text);

        list.getView(0, null, null).findViewById(R.id.fnchat_iv_userhead).performClick();
        assertEquals("b1", clicked[0]);
    }

    @Test
    public void resendSendsTheFailedImageItself() throws Exception {
        File thumb = File.createTempFile("thumb", ".jpg");
        Files.write(thumb.toPath(), new byte[] { 1, 2, 3 });
        FNMsg failed = FNMsg.imgMsg(thumb.getPath(), thumb.getPath());
        failed.toid = "b1";
        failed.chattype = 1;
        failed.status = FNMsg.STATUS_ERROR;
        // A failed image is written straight to the store, and the view is refreshed so it shows
        // as row 0 with its error status.
        ChatStore.getInstance().saveMessagesTo(view.getConversation().convsId, List.of(failed));
        view.refresh();

        // Clicking the status icon opens a confirm dialog, and its positive button starts the
        // resend.
        list.getView(0, null, null).findViewById(R.id.fnchat_msg_status).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !inbox.isEmpty());
        FNMsg got = inbox.poll();
        assertEquals(2, got.msgtype);
        // The thumbnail b1 receives holds the three bytes written above, so the resend uploads the
        // stored image itself.
        assertArrayEquals(new byte[] { 1, 2, 3 }, new URL(((FNMsgBodyImage) got.body).thumb).openStream().readAllBytes());
    }

    /**
     * Puts text in the input bar and clicks send; the message goes out on the click, not on
     * typing.
     */
    private void type(String text) {
        ((EditText) view.findViewById(R.id.fnchat_edt_input_bar)).setText(text);
        view.findViewById(R.id.fnchat_btn_send).performClick();
    }

    /**
     * Sends one touch event at point (10,10), timed at the current uptime, to the press-to-speak
     * button; a DOWN call followed by an UP call makes one press.
     */
    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        view.findViewById(R.id.fnchat_btn_input_press_to_speak).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
