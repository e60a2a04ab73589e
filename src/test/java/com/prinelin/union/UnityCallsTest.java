/*
 * Each test gets the activity freshly launched by AppCase, with the chat server running and
 * Unity's message list cleared. It calls one group of the activity's Unity-facing methods and
 * checks the messages recorded for Unity. sent reads the latest payload under a method name. await
 * also keeps running the main looper while the answer comes from another thread.
 */
package com.prinelin.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Unity's calls on the activity, one job a test (the event notifications are in push/) */
public class UnityCallsTest extends AppCase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lifecycleIsReported() {
        // AppCase resumes the activity before each test, so the resume report with its empty
        // payload is already there. Pausing the controller produces the pause report.
        assertEquals("", sent("ReceiveOnResume"));
        controller.pause();
        assertEquals("", sent("ReceiveOnPause"));
    }

    @Test
    public void platformInitAnswersTheChannelAndNoGamepad() {
        act.InitFengniaoSDK();
        assertEquals("1$fn$1$1$1$fn$0", sent("SdkInitComplete"));
        // Even after a gamepad button press and the float-button call, no HandshankButtonDown is
        // sent.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        act.ShowHankshankFloatButton();
        assertNull(sent("HandshankButtonDown"));
    }

    @Test
    public void loginSwitchLogoutAndReports() {
        act.Login_FN();
        assertEquals("player$0$player$10001$0$", sent("LoginComplete"));
        // Cleared so the asserts below see only what the switch sends, not the earlier
        // LoginComplete.
        UnityPlayer.messages.clear();
        act.SwitchUser_FN(); // no switch on this platform: logout, then login
        assertEquals("", sent("LogoutComplete"));
        assertNotNull(sent("LoginComplete"));
        // None of the calls from here on answer anything checked. They must only not throw, and
        // idle runs any work they posted to the main thread so that failures there also surface in
        // this test.
        act.getBandPhoneInfo();
        assertNotNull(sent("GetBindPhoneInfoFail"));
        act.setOauthData("{}");
        act.openAccountSet();
        act.LoginFinish_FN("s1");
        act.LoginServerLog_FN("10", "10001", "s1");
        act.CreateRoleLog_FN("r1", "勇者", "10001", "s1");
        act.EnterGameLog_FN("10001", "r1", "勇者", "s1", "10");
        act.RoleLevelLog_FN("11", "10001");
        idle();
    }

    @Test
    public void updateFindsNoNewVersion() {
        act.AutoUpdate_FN();
        assertEquals("", sent("NotNewVersion"));
    }

    @Test
    public void paymentIsUnpaidUnlessPaid() {
        act.IsSupportPay();
        assertEquals("0", sent("IsSupportPayBack"));
        act.Pay_FN("s1", "10001", "r1", "勇者", 10, 1, "金叶子", "60金叶子", 60, 6, "order-1");
        assertEquals("unpaid", sent("PayFailed"));
        // setPaid switches the payment to succeed. The finally block restores the unpaid default
        // even if the call throws, so later tests keep it.
        SsjjFNSDK.setPaid(true);
        try {
            act.Pay_FN("s1", "10001", "r1", "勇者", 10, 1, "金叶子", "60金叶子", 60, 6, "order-1");
        } finally {
            SsjjFNSDK.setPaid(false);
        }
        // The success payload carries uid 10001 and productId 1 taken from the arguments, joined
        // by '$'.
        assertEquals("pay Succeed:$uid=10001$productId=1", sent("PaySuccess"));
    }

    @Test
    public void platformMenus() {
        // Both function ids, 3 and 9, answer "=0" after the id.
        act.IsSupportFunc_FN("3");
        assertEquals("3=0", sent("ReceiveFuncSupport"));
        act.IsSupportFunc_FN("9");
        assertEquals("9=0", sent("ReceiveFuncSupport"));
        act.EnterBBS_FN();
        act.OpenUserCenter_FN();
        act.OpenGameCenter_FN();
        act.ShowFloatBar_FN();
        act.HideFloatBar_FN();
        act.ShowQQServices_FN_4399();
        act.ShowUserCenter_FN_4399();
        act.openWebView();
        assertEquals("1,not supported: showPopPage", sent("OpenWebViewBack"));
        act.Open4399BoxSign();
        // By default Robolectric only records the started activity without checking that anything
        // handles it, so the m4399 link can be inspected.
        assertEquals("m4399", shadowOf(act).getNextStartedActivity().getData().getScheme());
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // second call passes only if it copes with a missing handler.
        shadowOf(app).checkActivities(true); // no app opens m4399 links here
        act.Open4399BoxSign();
    }

    @Test
    public void exitAndRestart() {
        act.showPlatformExitDialog_FN(); // no platform dialog here
        assertNull(sent("ReceiveQuitGame"));
        act.restartGame();
        assertEquals("", sent("SdkExitComplete"));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // restartGame schedules an alarm. The shadow of its PendingIntent gives back the saved
        // intent, which must relaunch this activity class.
        Intent restart = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(GetAndroidInformationAcitity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void deviceQueries() {
        act.getDeviceID();
        act.getIMSI();
        act.getOperator();
        act.getNetWorkType();
        act.getMacAddress();
        act.getWeithAndHeight();
        act.getMemory();
        act.getProcessMenInfo();
        act.getOSVersion();
        act.getAppVersion();
        act.getPhoneBrand();
        act.getPhoneType();
        act.getOSName();
        // Each listed query must have sent Receive plus its name. The item is passed as the assert
        // message, so a failure names the one that was missing.
        for (String item : "DeviceID IMSI Operator NetWorkType MacAddress Memory ProcessInfo PhoneBrand PhoneType OSName".split(" ")) {
            assertNotNull(item, sent("Receive" + item));
        }
        assertEquals(Build.VERSION.RELEASE, sent("ReceiveOSVersion"));
        assertEquals("1.0", sent("ReceiveAppVersion"));
        // The size comes back as two numbers joined by '*', for example "480*800".
        assertTrue(sent("ReceiveWeithAndHeight").matches("\\d+\\*\\d+"));

        act.CopyTextToPhone("房间号 1234");
        // Runs any main-thread work the copy posted before the clipboard is read.
        idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房间号 1234", cm.getPrimaryClip().getItemAt(0).getText().toString());
        act.showKeyboard();

        ConnectivityManager con = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(con).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is set, the connectivity broadcast alone must push
        // ReceiveNetworkType, with no call from Unity.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("WIFI", sent("ReceiveNetworkType"));
    }

    @Test
    public void gameAlertsShowADialog() {
        // The four alerts are static calls made in a row. Only the latest dialog is checked, and
        // it must be showing with the last message.
        GetAndroidInformationAcitity.unityBugAlert("空引用");
        GetAndroidInformationAcitity.newServerNotice("10:00");
        GetAndroidInformationAcitity.networkNotice("网络断开");
        GetAndroidInformationAcitity.maintainServerNotice("维护至12:00");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("维护至12:00", shadowOf(dialog).getMessage());
    }

    @Test
    public void voiceTalkRecordsToThePath() throws Exception {
        act.getSpeechInitSuccess();
        assertNull(sent("ReceiveSpeechInitError"));
        File pcm = new File(tmp.getRoot(), "talk.pcm");
        act.startTalk(pcm.getPath());
        // Waits up to 5 s for the recording to write its first bytes before stopping.
        for (int i = 0; i < 500 && pcm.length() == 0; i++) Thread.sleep(10);
        act.stopTalk();
        assertTrue(pcm.length() > 0);
        act.playTalk(pcm.getPath());
    }

    @Test
    public void cloudVoiceEncodesUploadsAndDownloads() throws Exception {
        File pcm = tmp.newFile("v.pcm");
        // The source is 16000 bytes of silence.
        Files.write(pcm.toPath(), new byte[16000]);
        File mp3 = new File(tmp.getRoot(), "v.mp3");
        act.pcmToMp3(pcm.getPath(), mp3.getPath());
        // The calls form a chain. The encode success payload is the MP3 path; the upload answers a
        // voice code; downloading that code must answer "code,path" and yield the same bytes.
        assertEquals(mp3.getPath(), sent("pcmToMp3Success"));
        act.uploadVoice("r1", "s1", mp3.getPath());
        String vcode = sent("ReceiveUploadVoice");
        File back = new File(tmp.getRoot(), "back.mp3");
        act.downloadVoice(vcode, "s1", back.getPath());
        assertEquals(vcode + "," + back.getPath(), sent("ReceiveDownloadVoice"));
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(back.toPath()));

        // These are the failure paths. An unknown code gives an error ending in "$unknown", and a
        // missing PCM file gives pcmToMp3Err.
        act.downloadVoice("unknown", "s1", back.getPath());
        assertTrue(sent("ReceiveDownloadVoiceErr").endsWith("$unknown"));
        act.pcmToMp3(new File(tmp.getRoot(), "none.pcm").getPath(), mp3.getPath());
        assertNotNull(sent("pcmToMp3Err"));
    }

    @Test
    public void shareInfoCardAndSystemShare() throws Exception {
        act.getShareInfo("10001", "r1", "勇者", "10", "s1", "一区", "x");
        // The share link points at localhost and starts with the uid and roleId query parameters.
        assertTrue(sent("GetShareInfoSuccess").startsWith("http://localhost/share?uid=10001&roleId=r1"));
        File card = new File(tmp.getRoot(), "card.png");
        act.makeSharePhotoV2(card.getPath(), "12", "1", "单排", "英雄", "王者", "7", "3", "", "imei");
        assertTrue(card.length() > 0);
        act.initShareData("10001", "r1", "勇者", "10", "1", "s1");
        act.sharePhoto(card.getPath(), "10001", "r1", "勇者", "10", "s1", "");
        // sharePhoto starts a chooser that wraps a send intent. That intent carries the card as a
        // file URI in EXTRA_STREAM.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(card), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imageUploadAndPhotoFromTheGallery() throws Exception {
        File img = tmp.newFile("a.png");
        Files.write(img.toPath(), new byte[] {1, 2, 3});
        act.uploadImage(img.getPath());
        // The payload is read back through Paths.get(URI), so it has to be a file URI to the
        // uploaded bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(Paths.get(URI.create(sent("uploadImageSuccess")))));

        act.takeSave("head.png", tmp.getRoot().getPath());
        Intent page = shadowOf(act).getNextStartedActivity();
        // The page started by takeSave is built as a WebViewActivity, which asks for a picker with
        // startActivityForResult. Answering RESULT_OK with the image's URI must save it as
        // head.png in the given folder and finish the page.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(tmp.getRoot(), "head.png").toPath()));
        assertTrue(web.isFinishing());
    }

    @Test
    public void locationReportsTheFixUntilStopped() {
        // The fix is given as comma-separated fields in this system property. It is cleared in
        // finally so no other test sees it.
        System.setProperty("tencent.location", "39.9,116.4,中国,北京,北京,东城区");
        try {
            act.startLocation();
            idle();
        } finally {
            System.clearProperty("tencent.location");
        }
        assertEquals("39.9,116.4,中国,北京,北京,东城区", sent("updateLocation"));
        act.stopLocation();
        UnityPlayer.messages.clear();
        // Twenty seconds of main-looper time pass after stopLocation with no further
        // updateLocation, so stopping ends the repeated reports.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(sent("updateLocation"));
    }

    @Test
    public void chatToBeforeTheChatLoginAnswersTheError() {
        act.chatTo("r2");
        idle();
        // Before loginChat, the answer starts with code -1 followed by a reason.
        assertTrue(sent("chatToResult").startsWith("-1,"));
    }

    @Test
    public void chatLoginOpenChatToAndUpdates() throws Exception {
        act.InitFengniaoSDK();
        act.loginChat("10001", "r1", "勇者", "", "1", "s1", "{}");
        assertEquals("1,ok!", await("loginChatSdkBack"));
        // The chat login also sends onReceiveMsg at once with "0,0,1".
        assertEquals("0,0,1", sent("onReceiveMsg"));
        act.openChatView();
        assertEquals("ok", await("openChatViewBack"));
        act.chatTo("r2");
        assertEquals("1,r2", await("chatToResult"));
        // Clicking the search bar's right button sends searchFriend with an empty payload.
        act.findViewById(R.id.fnchat_search_bar_btn_right).performClick();
        assertEquals("", sent("searchFriend"));
        act.updateRoleData("r1", "勇者二世", "", "2");
        assertEquals("1,ok", await("updateRoleDataBack"));
        // ChatServer's getips creates r2's user record. Without it, the follow below would find no
        // such user and fail.
        new URL(FNNetManager.BASE_URL + "/service/getips?uuid=r2").openStream().close(); // another player
        act.updateChatFollow("r2", "1");
        assertEquals("1,1,r2", await("updateChatFollowBack"));
        // Cleared so the assert sees only the onReceiveMsg that hideChat sends.
        UnityPlayer.messages.clear();
        act.hideChat();
        assertNotNull(sent("onReceiveMsg"));
    }
}
