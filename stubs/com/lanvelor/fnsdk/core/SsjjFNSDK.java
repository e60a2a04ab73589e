// Stand-in for the Fengniao/4399 platform SDK's SsjjFNSDK. Sign-in, update, billing, platform pages and the
// gamepad are plain: init succeeds; login and switch report the user of the system property "fnsdk.user"
// (uid,name; default 10001,player); logout reports back; update finds no new version; pay answers unpaid
// unless setPaid(true); no optional function is supported. invoke does the work that can be done here:
// pcmToMp3 encodes with jump3r; uploadVoice/downloadVoice and uploadImage keep files in a local folder standing
// for the platform's store (system property "fnsdk.store", default <tmpdir>/fnsdk-store); getShareUrl builds
// its answer from its parameters. Answers: 0 = ok, 1 = failed.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import javax.sound.sampled.AudioFormat;

public class SsjjFNSDK {
    private static final String TAG = "SsjjFNSDK";
    private static final SsjjFNSDK instance = new SsjjFNSDK();
    private static boolean paid = false;

    private SsjjFNUserListener userListener;

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** for tests: whether the next payments succeed */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        listener.onSucceed();
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    private static SsjjFNUser user() {
        String[] setting = System.getProperty("fnsdk.user", "10001,player").split(",", 2);
        SsjjFNUser user = new SsjjFNUser();
        user.uid = setting[0];
        user.name = setting.length > 1 ? setting[1] : setting[0];
        user.ext = "";
        return user;
    }

    public void login(Activity activity) {
        if (userListener != null) userListener.onLoginSucceed(user());
    }

    public void switchUser(Activity activity) {
        if (userListener != null) userListener.onSwitchUser(user());
    }

    public void logout(Activity activity) {
        if (userListener != null) userListener.onLogout();
    }

    public void setOauthData(Activity activity, String oauthData) {
    }

    public void logLoginFinish(String uid) {
        Log.i(TAG, "logLoginFinish " + uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        Log.i(TAG, "logSelectServer " + serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        Log.i(TAG, "logCreateRole " + roleId);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        Log.i(TAG, "logEnterGame " + roleId);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        Log.i(TAG, "logRoleLevel " + roleLevel);
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        listener.onNotNewVersion();
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (paid) {
            listener.onSucceed();
        } else {
            listener.onFailed("unpaid");
        }
    }

    public boolean isSurportFunc(String func) {
        return false;
    }

    public void showBBS(Activity activity) {
    }

    public void showUserCenter(Activity activity) {
    }

    public void showGameCenter(Activity activity) {
    }

    public void showFloatBar(Activity activity) {
    }

    public void hideFloatBar(Activity activity) {
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    public void exit(SsjjFNExitListener listener) {
        listener.onCompleted();
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        SsjjFNParams answer = new SsjjFNParams();
        try {
            if ("pcmToMp3".equals(func)) {
                pcmToMp3(params);
                answer.add("outputPath", params.get("outputPath"));
            } else if ("uploadVoice".equals(func)) {
                String vcode = UUID.randomUUID().toString().replace("-", "");
                copy(new File(params.get("voicePath")), new File(store(), vcode));
                answer.add("vcode", vcode);
            } else if ("downloadVoice".equals(func)) {
                answer.add("vcode", params.get("vcode"));
                answer.add("savePath", params.get("savePath"));
                copy(new File(store(), new File(params.get("vcode")).getName()), new File(params.get("savePath")));
            } else if ("uploadImage".equals(func)) {
                String name = new File(params.get("imagePath")).getName();
                File stored = new File(store(), UUID.randomUUID() + name.substring(Math.max(0, name.lastIndexOf('.'))));
                copy(new File(params.get("imagePath")), stored);
                answer.add("url", Uri.fromFile(stored).toString());
            } else if ("getShareUrl".equals(func)) {
                String url = "http://localhost/share?uid=" + Uri.encode(params.get("uid"))
                        + "&roleId=" + Uri.encode(params.get("roleId")) + "&serverId=" + Uri.encode(params.get("serverId"))
                        + "&callbackInfo=" + Uri.encode(params.get("callbackInfo"));
                answer.add("url", url);
                answer.add("qrdata", url);
                answer.add("iconurl", "");
                answer.add("title", params.get("roleName"));
                answer.add("desc", params.get("serverName") + " " + params.get("roleName") + " Lv." + params.get("roleLevel"));
            } else {
                if (listener != null) listener.onCallback(1, "not supported: " + func, null);
                return false;
            }
        } catch (Exception e) {
            if (listener != null) listener.onCallback(1, String.valueOf(e), answer);
            return true;
        }
        if (listener != null) listener.onCallback(0, "ok", answer);
        return true;
    }

    private static File store() {
        File dir = new File(System.getProperty("fnsdk.store", new File(System.getProperty("java.io.tmpdir"), "fnsdk-store").getPath()));
        dir.mkdirs();
        return dir;
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** 16-bit little-endian PCM to MP3 */
    private static void pcmToMp3(SsjjFNParams params) throws IOException {
        AudioFormat format = new AudioFormat(Float.parseFloat(params.get("sampleRate")), 16,
                Integer.parseInt(params.get("channelCount")), true, false);
        LameEncoder encoder = new LameEncoder(format, 16, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(params.get("voicePath"));
             OutputStream out = new FileOutputStream(params.get("outputPath"))) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = in.readNBytes(pcm, 0, pcm.length)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
    }
}
