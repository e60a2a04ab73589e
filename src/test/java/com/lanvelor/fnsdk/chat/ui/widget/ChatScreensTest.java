package com.lanvelor.fnsdk.chat.ui.widget;

import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.http;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;
import com.lanvelor.fnchat.sdk.ui.FNChatUIListener;
import com.lanvelor.fnsdk.chat.ChatTestSupport;
import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.ContactManager;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** 聊天主界面经 FNChatUI 显示在 Activity 上, 连聊天服务器替身; 其他用户是测试自己的 mqtt 客户端 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private ChatTestSupport chat;
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // FNChatUI state is static. Releasing it and clearing the listener keeps one test's UI and
        // callbacks out of the next test.
        FNChatUI.release();
        FNChatUI.mChatUIListener = null;
        if (chat != null) {
            chat.stop();
        }
    }

    @Test
    public void showHideBackCloseAndPeopleSide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNChatUI.init(activity, new FNOption());
        int[] code = { 0 };
        FNChatUI.chatTo(activity, "b2", (c, m, p) -> code[0] = c);
        // Before any login, chatTo answers -1 and does so synchronously.
        assertEquals(-1, code[0]);

        FNFrame frame = show("a1");
        FNChatUI.show(chat.activity, (c, m, p) -> code[0] = c);
        // show on a frame that is already up answers 1 synchronously.
        assertEquals(1, code[0]);
        assertTrue(frame.isShown() && FNChat.getInstance().isShowing());

        // Waits for layout, so the key events and clicks below reach laid-out views.
        await(() -> frame.getWidth() > 0);
        // A full down/up pair on back must yield onPressedBack.
        chat.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chat.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame.findViewById(R.id.fnchat_search_bar_btn_right).performClick();

        frame.findViewById(R.id.fnchat_btn_menu_user).performClick();
        assertFalse(frame.chatView.isShown());
        assertTrue(frame.findViewById(R.id.fnchat_layout_user_content).isShown());
        frame.findViewById(R.id.fnchat_btn_user_back).performClick();
        assertTrue(frame.chatView.isShown());

        frame.findViewById(R.id.fnchat_btn_back).performClick();
        // The proxy records every listener call in order. The user-side buttons must add no
        // events.
        assertEquals(List.of("onPressedBack", "onClickSearchFriend", "onClickClose"), events);
        assertFalse(frame.isShown() || FNChat.getInstance().isShowing());

        // Showing again reuses the same frame.
        FNChatUI.show(chat.activity, null);
        assertTrue(frame.isShown());
        FNChatUI.hide();
        assertFalse(frame.isShown() || FNChat.getInstance().isShowing());
    }

    @Test
    public void liveMessagesUnreadPickSearchAndChatTo() throws Exception {
        FNFrameChat view = show("a2").chatView;
        MqttClient b2 = chat.other("b2", "小二", new LinkedBlockingQueue<>());
        MqttClient c3 = chat.other("c3", "小三", new LinkedBlockingQueue<>());
        chat.other("d4", "小四", new LinkedBlockingQueue<>());
        FNConversationListView list = (FNConversationListView) view.findViewById(R.id.fnchat_chat_message_list);

        send(b2, FNMsg.createTextMessage("在吗"), "a2");
        await(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("b2", view.currentConversation.chatId);
        send(c3, FNMsg.createTextMessage("你好"), "a2");
        // Only c3's message counts as unread, because b2's conversation is open.
        await(() -> list.getCount() == 2 && FNChatUI.getTotalUnreadCount() == 1);
        // The conversation with the newest message sits at the top.
        assertEquals("c3", list.getConversationAt(0).chatId);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.fnchat_convs_list_item_tv_unread_msg_number));
        assertEquals("你好", text(row, R.id.fnchat_convs_list_item_message));

        assertEquals("b2", view.currentConversation.chatId);
        // Clicking the row view, not null, must switch the open conversation to c3 and clear its
        // unread count.
        list.performItemClick(row, 0, 0);
        assertEquals("c3", view.currentConversation.chatId);
        assertEquals(0, FNChatUI.getTotalUnreadCount());

        String name = text(list.getAdapter().getView(1, null, list), R.id.fnchat_convs_list_item_name);
        ((EditText) view.findViewById(R.id.fnchat_search_bar_edt_query)).setText(name.toUpperCase());
        await(() -> list.getCount() == 1);
        assertEquals("b2", list.getConversationAt(0).chatId);
        view.findViewById(R.id.fnchat_search_bar_btn_clear).performClick();
        await(() -> list.getCount() == 2);

        // Switches to the user side first. chatTo must bring the chat view back, with d4 at the
        // top and selected.
        view.getRootView().findViewById(R.id.fnchat_btn_menu_user).performClick();
        FNChatUI.chatTo(chat.activity, "d4", null);
        await(() -> "d4".equals(view.currentConversation.chatId));
        assertTrue(view.isShown());
        assertEquals("d4", list.getConversationAt(0).chatId);
        assertTrue(list.getConversationAt(0).isSelected);
    }

    @Test
    public void groupFromPickedFriendsInviteRemoveExit() throws Exception {
        FNFrameChat view = show("a3").chatView;
        for (String[] user : new String[][] { { "b2", "小二" }, { "c3", "小三" }, { "d4", "小四" } }) {
            chat.other(user[0], user[1], new LinkedBlockingQueue<>());
            // Following all three makes them friends. initNetManager then reloads the friend list.
            http("/service/user/operate?uid=a3&act=follow&to_uid=" + user[0]);
        }
        ChatStore store = ChatStore.getInstance();
        store.initNetManager();
        await(() -> store.getFriends().size() == 3);

        view.findViewById(R.id.fnchat_btn_add).performClick();
        pick(view, "b2", "c3");
        await(() -> view.currentConversation != null && view.currentConversation.type == 3);
        String convsId = view.currentConversation.convsId;
        await(() -> store.getGroupMembers(convsId).size() == 3);

        view.titleBar.userInfoButton.performClick();
        ChatGroupInfoView info = (ChatGroupInfoView) cover(view, R.id.fnchat_chat_view_cover_layout);
        assertEquals(3, info.members.size());
        info.topToggle.performClick();
        info.notifyToggle.performClick();
        // Only the group's saved conversation may be pinned with notifications off.
        for (Object c : ContactManager.getInstance().loadConvs()) {
            FNConversation saved = (FNConversation) c;
            assertEquals(saved.convsId.equals(convsId), saved.isTop && !saved.isNotify);
        }

        // With three members, position 3 is the cell after them. pick() follows, so this click
        // must open the picker.
        info.memberGrid.performItemClick(null, 3, 3);
        pick(view, "d4");
        await(() -> store.getChatMessages(convsId).toString().contains("你邀请小四加入了群聊"));

        // Now four members, so position 4 is the cell after them. Removal then asks for
        // confirmation.
        info.memberGrid.performItemClick(null, 4, 4);
        pick(view, "c3");
        ((MessageDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        await(() -> store.getChatMessages(convsId).toString().contains("你将小三移出了群聊"));

        info.exitButton.performClick();
        ListView list = (ListView) view.findViewById(R.id.fnchat_chat_message_list);
        // The group is gone, and three conversations remain in the list.
        await(() -> store.findConversation(convsId) == null && list.getCount() == 3);
    }

    @Test
    public void userInfoTogglesTakeEffect() throws Exception {
        FNFrameChat view = show("a4").chatView;
        MqttClient b2 = chat.other("b2", "小二", new LinkedBlockingQueue<>());
        MqttClient c3 = chat.other("c3", "小三", new LinkedBlockingQueue<>());
        FNConversationListView list = (FNConversationListView) view.findViewById(R.id.fnchat_chat_message_list);
        send(b2, FNMsg.createTextMessage("在吗"), "a4");
        await(() -> view.currentConversation != null);

        view.titleBar.userInfoButton.performClick();
        ChatUserInfoView info = (ChatUserInfoView) cover(view, R.id.fnchat_chat_view_cover_layout);
        info.notifyToggle.performClick();
        info.topToggle.performClick();
        // Turning off all notifications must also switch off the global message notify flag.
        info.allNotifyToggle.performClick();
        assertFalse(FNChatUI.isOpenGlobalMsgNotify());

        FNChatUI.hide();
        send(b2, FNMsg.createTextMessage("人呢"), "a4");
        send(c3, FNMsg.createTextMessage("你好"), "a4");
        await(() -> FNChatUI.getTotalUnreadCountRaw() == 2);
        // Both messages are unread, but b2 was muted above, so only c3's counts.
        assertEquals(1, FNChatUI.getTotalUnreadCount());
        // b2 was pinned, so it stays first even though c3's message is newer.
        assertEquals("b2", list.getConversationAt(0).chatId);
    }

    @Test
    public void aReleasedChatFollowsNoMoreMessages() throws Exception {
        FNFrameChat view = show("a5").chatView;
        LinkedBlockingQueue<FNMsg> inbox = new LinkedBlockingQueue<>();
        MqttClient b2 = chat.other("b2", "小二", inbox);
        send(b2, FNMsg.createTextMessage("在吗"), "a5");
        ListView old = (ListView) view.findViewById(R.id.fnchat_chat_view).findViewById(R.id.fnchat_list);
        await(() -> view.currentConversation != null && old.getAdapter().getCount() == 1);

        // Release and init again build a new chat. The old list must not follow the messages that
        // come after.
        FNChatUI.release();
        FNChatUI.init(chat.activity, new FNOption());
        chat.login("a5", "我");
        FNChatUI.chatTo(chat.activity, "b2", null);
        ViewGroup content = (ViewGroup) chat.activity.findViewById(android.R.id.content);
        View frame = content.getChildAt(content.getChildCount() - 1);
        ((EditText) frame.findViewById(R.id.fnchat_edt_input_bar)).setText("回来了");
        frame.findViewById(R.id.fnchat_btn_send).performClick();
        await(() -> !inbox.isEmpty()); // the new chat is subscribed again
        send(b2, FNMsg.createTextMessage("人呢"), "a5");
        // Three messages with b2: the first, the one just sent and the new one.
        await(() -> ChatStore.getInstance().getChatMessages("1_b2").size() == 3);
        assertEquals(1, old.getAdapter().getCount());
    }

    /** 以 uuid 登录, 设好界面回调, 显示聊天主界面 */
    private FNFrame show(String uuid) throws Exception {
        chat = new ChatTestSupport(uuid, "我");
        // Records the name of every listener method called.
        FNChatUI.setUIListener((FNChatUIListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { FNChatUIListener.class }, (p, m, a) -> events.add(m.getName())));
        FNChatUI.show(chat.activity, null);
        ViewGroup content = (ViewGroup) chat.activity.findViewById(android.R.id.content);
        // The shown frame is the last child added to the activity's content view.
        return (FNFrame) content.getChildAt(content.getChildCount() - 1);
    }

    /** 在选人面板勾选这些用户并确认 */
    private static void pick(FNFrameChat view, String... uuids) {
        PickUserView panel = (PickUserView) cover(view, R.id.fnchat_conversation_cover_layout);
        ListView list = (ListView) panel.findViewById(R.id.fnchat_list);
        for (String uuid : uuids) {
            // Every row whose user matches is clicked once, which toggles its selection.
            for (int i = 0; i < list.getCount(); i++) {
                if (uuid.equals(((FNUser) list.getItemAtPosition(i)).uuid)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        panel.confirmButton.performClick();
    }

    private static View cover(FNFrameChat view, int id) {
        // Cover layouts hold their panel as the first child.
        return ((ViewGroup) view.findViewById(id)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
