/*
 * Tests the user home page views FNUserHomePageUserInfo and FNUserHomePagePhoto, logged in as me
 * against the ChatTestSupport backend. The info test seeds b2's profile and checks the details
 * shown. It then toggles follow, blacklist and like, confirming dialogs where asked, and builds a
 * second view to see what the server kept. The photo test uploads one more photo than a page
 * holds, then pages through them, likes, deletes, and adds one through the pick and crop answers.
 * Both tests read the views' fields directly and wait on them with await.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.await;
import static com.lanvelor.fnsdk.chat.ChatTestSupport.http;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.ChatTestSupport;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.PhotoEntity;
import com.lanvelor.fnsdk.chat.server.ChatServer;
import com.lanvelor.fnsdk.chat.util.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageViewsTest {
    private ChatTestSupport chat;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        chat = new ChatTestSupport("me", "我");
        activity = chat.activity;
    }

    @After
    public void tearDown() {
        chat.stop();
    }

    @Test
    public void homePageShowsDetailsAndFollowUnfollowBlacklistLikeChangeThem() throws Exception {
        http("/service/getips?uuid=b2");
        http("/service/user/modify_info?uid=b2&data=" + URLEncoder.encode(
                "{\"nickname\":\"小二\",\"sex\":2,\"address\":\"杭州\",\"desc\":\"你好\"}", "UTF-8"));
        FNUserHomePageUserInfo info = new FNUserHomePageUserInfo(activity, "b2");
        activity.setContentView(info);
        // detailItem is set once the profile answer arrives, and every check below depends on it.
        await(() -> info.detailItem != null);
        assertEquals("小二", text(info, R.id.fnchat_user_home_page_user_tv_nickname));
        assertEquals("杭州", text(info, R.id.fnchat_user_home_page_user_info_tv_age_address));
        assertEquals("你好", text(info, R.id.fnchat_user_home_page_user_info_user_signature));
        assertEquals(View.VISIBLE, info.findViewById(R.id.fnchat_user_home_page_user_info_extra_func).getVisibility());
        // The fan count starts at zero because no one follows b2 yet.
        assertEquals("0", info.fansNumView.getText().toString());

        info.focusBtn.performClick();
        await(() -> info.focusBtn.isSelected());
        assertEquals("1", info.fansNumView.getText().toString());
        // Unfollowing asks for confirmation while following did not; confirm presses the positive
        // button.
        info.focusBtn.performClick();
        confirm();
        await(() -> !info.focusBtn.isSelected());
        assertEquals("0", info.fansNumView.getText().toString());

        info.blacklistBtn.performClick();
        confirm();
        await(() -> info.blacklistBtn.isSelected());
        info.zanLayout.performClick();
        await(() -> info.zanned);
        assertEquals("1", info.zanNumView.getText().toString());
        // The like is clicked a second time, yet the fresh view below still counts 1, so a second
        // click does not take the like back.
        info.zanLayout.performClick();

        // A new view reloads from the server, so its state shows which changes were stored: the
        // follow undone, the blacklist and one like kept.
        FNUserHomePageUserInfo again = new FNUserHomePageUserInfo(activity, "b2");
        await(() -> again.detailItem != null);
        assertEquals("1", again.zanNumView.getText().toString());
        assertEquals("0", again.fansNumView.getText().toString());
        assertTrue(again.blacklistBtn.isSelected());
        assertFalse(again.focusBtn.isSelected());
    }

    @Test
    public void photoPagePagesShowsLikesDeletesAndUploads() throws Exception {
        File bytes = File.createTempFile("seed", ".jpg");
        int[] uploaded = {0};
        // The loop runs PHOTO_PAGE + 1 times, so the photos fill one page with one left over for
        // the next.
        for (int i = 0; i <= ChatServer.PHOTO_PAGE; i++) {
            // The callback adds each result code, so the sum matches the upload count only if
            // every call reports 1.
            HttpClient.uploadImage(activity, bytes.getPath(), (code, msg, p) -> uploaded[0] += code);
        }
        await(() -> uploaded[0] == ChatServer.PHOTO_PAGE + 1);

        FNUserHomePagePhoto page = new FNUserHomePagePhoto(activity, "me");
        activity.setContentView(page);
        await(() -> page.photoAdapter != null);
        assertEquals(ChatServer.PHOTO_PAGE + 1, page.photoAdapter.getCount()); // the add cell and one page
        // The index counts only the loaded page, reading 1 of PHOTO_PAGE.
        assertEquals("1/" + ChatServer.PHOTO_PAGE, text(page, R.id.fnchat_photo_detail_tv_index));
        View footer = page.findViewById(R.id.xlistview_footer_content);
        // The first footer click loads the leftover photo; the second finds nothing more and hides
        // the footer.
        footer.performClick();
        await(() -> page.photos.size() == ChatServer.PHOTO_PAGE + 1);
        footer.performClick();
        await(() -> footer.getVisibility() == View.GONE);

        // Adapter position 2 is the second photo because position 0 is the add cell. The index
        // then counts all photos, so a page size of 10 would give 2/11.
        page.photoAdapter.getView(2, null, page.photoList).performClick();
        PhotoEntity second = (PhotoEntity) page.photos.get(1);
        assertEquals("2/" + (ChatServer.PHOTO_PAGE + 1), text(page, R.id.fnchat_photo_detail_tv_index));
        page.findViewById(R.id.fnchat_photo_detail_ibtn_zan).performClick();
        await(() -> second.is_up == 1);
        assertEquals("1", text(page, R.id.fnchat_photo_detail_tv_zan_num));

        // Delete needs confirmation; afterwards the list is one shorter and the deleted id is
        // gone.
        page.findViewById(R.id.fnchat_photo_detail_btn_delete).performClick();
        confirm();
        await(() -> page.photos.size() == ChatServer.PHOTO_PAGE
                && page.photos.stream().noneMatch(p -> ((PhotoEntity) p).img_id.equals(second.img_id)));

        // The add cell at position 0 starts an ACTION_PICK request.
        page.photoAdapter.getView(0, null, page.photoList).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The current first id is saved, so a new upload shows as another photo taking position 0.
        String newest = ((PhotoEntity) page.photos.get(0)).img_id;
        // Request 1002 is the pick answer, which starts a crop activity instead of uploading.
        page.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Request 1003 carries the cropped file, which is uploaded and listed first.
        page.onActivityResult(1003, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> !((PhotoEntity) page.photos.get(0)).img_id.equals(newest));

        // a crop answer whose row is gone
        Uri gone = ChatTestSupport.rowGone(activity);
        page.onActivityResult(1003, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(activity.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
