/*
 * Exercises FNFrameUser, with its add-friend search, contacts, fans and nearby tabs, against the
 * backend that ChatTestSupport starts and that http() calls reach. Each test calls open to log in
 * under its own uuid and give b2 a nickname. It then clicks through tabs, waits on async answers
 * with await, and reads rows built straight from list adapters. Listener calls are logged to
 * events, so tests can check which chat and back hand-offs happened and in what order. Follow
 * state is also checked on the server by reading the follow list directly.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.ChatTestSupport;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNFrameUserTest {
    private ChatTestSupport chat;
    private FNFrameUser frameUser;
    /**
     * Holds entries of the form back and chat plus a uuid, in the order the listener was called.
     */
    private final List<String> events = new ArrayList<>();

    /** logs in as uuid, registers 小二 (b2) as another client would, shows FNFrameUser */
    private void open(String uuid) throws Exception {
        chat = new ChatTestSupport(uuid, "阿一");
        http("/service/getips?uuid=b2");
        http("/service/user/modify_info?uid=b2&data=" + URLEncoder.encode("{\"nickname\":\"小二\"}", "UTF-8"));
        frameUser = new FNFrameUser(chat.activity);
        // Back and chat actions are only seen through this listener, so it is set before any test
        // clicks them.
        frameUser.setFNFrameUserListener(new FrameUserListener() {
            public void onBack() {
                events.add("back");
            }

            public void onChatTo(String uuid) {
                events.add("chat " + uuid);
            }
        });
        chat.activity.setContentView(frameUser);
    }

    @After
    public void tearDown() {
        chat.stop();
    }

    @Test
    public void searchFollowThenFollowListAndEmptySearch() throws Exception {
        open("u1");
        EditText edit = frameUser.findViewById(R.id.fnchat_edt_add_friend_search);
        ListView results = frameUser.findViewById(R.id.fnchat_btn_add_friend_list);
        View ways = frameUser.findViewById(R.id.fnchat_layout_user_add_friend_way);
        edit.setText("小");
        click(R.id.fnchat_btn_add_friend_search);
        await(() -> results.getAdapter() != null);
        // A non-blank search hides the add-friend ways panel while the results are shown.
        assertEquals(View.GONE, ways.getVisibility());
        View row = row(results, 0);
        assertEquals("小二", text(row, R.id.fnchat_user_search_list_item_tv_username));
        row.findViewById(R.id.fnchat_user_search_list_item_btn_add).performClick();
        // Following is asynchronous; the stored friend list reaching one entry marks it as done.
        await(() -> ChatStore.getInstance().getFriends().size() == 1);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // Whitespace-only text counts as empty: the ways panel comes back and the result adapter
        // is cleared to null.
        edit.setText("  ");
        click(R.id.fnchat_btn_add_friend_search);
        assertEquals(View.VISIBLE, ways.getVisibility());
        assertNull(results.getAdapter());

        // The contact tab opens on the relation list, which now holds the b2 just followed.
        click(R.id.fnchat_btn_user_contact);
        ListView focus = frameUser.findViewById(R.id.fnchat_user_relation_list);
        assertEquals(1, focus.getAdapter().getCount());
        assertEquals("小二", text(row(focus, 0), R.id.fnchat_user_relation_list_item_tv_username));
    }

    @Test
    public void fansListCardFollowsUnfollowsAndHandsOffChat() throws Exception {
        open("u2");
        // b2 follows u2 on the server, so b2 shows up among u2's fans.
        http("/service/user/operate?uid=b2&act=follow&to_uid=u2");
        click(R.id.fnchat_btn_user_contact);
        click(R.id.fnchat_frame_user_contact_tv_fans);
        ListView fans = frameUser.findViewById(R.id.fnchat_user_relation_list);
        await(() -> fans.getAdapter() != null);
        View row = row(fans, 0);
        assertEquals("小二", text(row, R.id.fnchat_user_relation_list_item_tv_username));

        // Clicking a fan row opens a user card dialog; its follow button stays disabled until the
        // card has loaded.
        row.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        Button follow = card.findViewById(R.id.fnchat_user_info_btn_add_friend);
        await(follow::isEnabled);
        assertEquals("小二", text(card.findViewById(android.R.id.content), R.id.fnchat_user_info_tv_nick));
        assertEquals("关注", follow.getText().toString());
        // tap sends real touch events, unlike performClick, so the second tap only takes effect if
        // the button is still enabled while the first follow is pending.
        tap(follow);
        tap(follow); // again before the answer: one follow is sent
        await(() -> follow.isEnabled() && "取消关注".equals(follow.getText().toString()));
        // The sleep and idle let any late answer from a second follow arrive; the unfollow label
        // must still show, proving only one follow went out.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消关注", follow.getText().toString());
        // The server's follow list confirms the follow, independently of the button label.
        assertTrue(read("/service/user/follow_list?uid=u2&page=1").contains("b2"));
        // No dialog is confirmed here, so unfollowing from the card happens on the click alone.
        follow.performClick();
        await(() -> "关注".equals(follow.getText().toString()));
        assertFalse(read("/service/user/follow_list?uid=u2&page=1").contains("b2"));

        // The chat button must close the card and hand b2 to onChatTo.
        card.findViewById(R.id.fnchat_user_info_btn_chat).performClick();
        assertFalse(card.isShowing());
        assertEquals(Arrays.asList("chat b2"), events);
    }

    @Test
    public void nearbyCardChatTabsAndBack() throws Exception {
        open("u3");
        // b2 reports a position to the server so the nearby search has someone to return.
        http("/service/user/get_people_nearby?uid=b2&coord_x=23.1392678667&coord_y=113.3528482018");
        FrameLayout content = frameUser.findViewById(R.id.fnchat_layout_user_content);
        // The content frame starts on the add-friend page, and each tab button swaps in its single
        // child.
        assertTrue(content.getChildAt(0) instanceof FNFrameUserAddFriend);
        click(R.id.fnchat_btn_user_near);
        assertTrue(content.getChildAt(0) instanceof FNFrameUserNear);
        ListView near = frameUser.findViewById(R.id.fnchat_frame_user_near_list);
        await(() -> near.getAdapter() != null);
        View row = row(near, 0);
        assertEquals("小二", text(row, R.id.fnchat_user_near_list_item_tv_username));
        // The row shows the distance as a number with an m suffix.
        assertEquals("111m", text(row, R.id.fnchat_user_near_list_item_tv_distance));

        // Clicking an item in the nearby list opens the same user card as the fans list.
        near.performItemClick(row, 0, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        await(card.findViewById(R.id.fnchat_user_info_btn_add_friend)::isEnabled);
        card.findViewById(R.id.fnchat_user_info_btn_chat).performClick();
        assertEquals(Arrays.asList("chat b2"), events);

        click(R.id.fnchat_btn_user_contact);
        assertTrue(content.getChildAt(0) instanceof FNFrameUserContact);
        click(R.id.fnchat_btn_user_add_friend);
        assertTrue(content.getChildAt(0) instanceof FNFrameUserAddFriend);
        // Back is logged last, after the earlier chat hand-off.
        click(R.id.fnchat_btn_user_back);
        assertEquals(Arrays.asList("chat b2", "back"), events);
    }

    /** a finger's tap, which a disabled view ignores; runs the click it posts, but no answer that comes after */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private void click(int id) {
        frameUser.findViewById(id).performClick();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter with the list as parent, so no layout or
        // scrolling is needed.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String read(String path) throws Exception {
        // Fetches a server path directly, bypassing the UI, and returns the body as UTF-8 text.
        return new String(new URL(FNNetManager.BASE_URL + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
