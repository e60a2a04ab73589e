/*
 * Static entry point that connects the host game to the chat SDK. init must run before login: it
 * stores the application context and copies the option ids into ChatConfig. login then fetches the
 * chat server address and hands the result to LoginCallback. show attaches one full-screen FNFrame
 * to the activity on first use and afterwards only toggles its visibility; hide, chatTo,
 * onActivityResult and release all act on that same static frame. Game lifecycle hooks are
 * forwarded to the MQTT manager and the voice player, and UI events reach the game through
 * mChatUIListener.
 */
package com.lanvelor.fnchat.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.FNChat;
import com.lanvelor.fnsdk.chat.FNChatListener;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.FNMQTTManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.SettingsManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.login.entity.OauthInfo;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.chat.ui.widget.ChatFrameListener;
import com.lanvelor.fnsdk.chat.ui.widget.FNFrame;
import com.lanvelor.fnsdk.chat.ui.widget.chatrow.ChatRowVoicePlayer;

/** 聊天sdk入口 */
public class FNChatUI implements ChatFrameListener {
    /**
     * Application context set by init. login, updateUser and the network calls all use it, so init
     * has to run first.
     */
    static Context context = null;
    /**
     * Package-visible so that LoginCallback can report login results through it.
     */
    static FNChatListener chatListener = null;
    /**
     * Holds an empty OauthInfo until login replaces it with the caller's object.
     */
    private static OauthInfo oauthInfo = new OauthInfo();
    public static FNChatUIListener mChatUIListener = null;
    /**
     * Single instance registered as the frame's ChatFrameListener, so the close button reaches
     * onClose.
     */
    private static FNChatUI frameListener = new FNChatUI();
    /**
     * Created by the first show and kept across later calls; release sets it back to null, so the
     * next show builds a new one.
     */
    private static FNFrame frame = null;

    public static void setUIListener(FNChatUIListener listener) {
        mChatUIListener = listener;
    }

    public static void setChatListener(FNChatListener listener) {
        chatListener = listener;
        // Also handed to ChatStore, which keeps its own reference for store events.
        ChatStore.getInstance().setListener(listener);
    }

    public static void init(Activity activity, FNOption option) {
        context = activity.getApplicationContext();
        ChatConfig.gameId = option.gameId;
        // clientId reuses gameId, and pid below reuses platformId.
        ChatConfig.clientId = option.gameId;
        ChatConfig.secret = option.gameKey;
        ChatConfig.platformId = option.platformId;
        ChatConfig.pid = option.platformId;
        ChatStore.getInstance().init(context);
        FNMQTTManager.getInstance().init(context);
    }

    /** 取聊天服务器地址后连接 mqtt 并登录, 结果 (1 成功) 交给 FNChatListener.onLoginResult */
    public static void login(OauthInfo oauth, UserInfo user) {
        oauthInfo = oauth;
        UserManager.getInstance().setUserInfo(user);
        ChatConfig.serverId = oauth.serverId;
        // The address lookup result goes to a new LoginCallback, which connects MQTT on success
        // and otherwise reports to chatListener.
        FNNetManager.getInstance().getIps(context, oauth.oauthData, new LoginCallback());
    }

    public static OauthInfo getOauthInfo() {
        return oauthInfo;
    }

    public static void updateUser(UserInfo user, FNCallback callback) {
        UserManager.getInstance().setUserInfo(user);
        // Profile fields are copied into the item sent to the server; user.ext is passed as a
        // separate argument.
        FNNetManager.FriendDataDetailItem item = new FNNetManager.FriendDataDetailItem();
        item.head_img_url = user.avatar;
        item.nickname = user.nick;
        item.sex = user.sex;
        item.address = user.addr;
        item.desc = user.desc;
        FNNetManager.getInstance().modifyInfo(context, item, user.ext, callback);
    }

    public static void updateRelation(Activity activity, String uuid, RelationType type, FNCallback callback) {
        FNNetManager.getInstance().operateRelation(activity, type, uuid, callback);
    }

    /** 开启提醒的会话的未读数 */
    public static int getTotalUnreadCount() {
        return ChatStore.getInstance().getNotifyUnreadCount();
    }

    public static int getTotalUnreadCountRaw() {
        return ChatStore.getInstance().getUnreadCount();
    }

    public static boolean isOpenGlobalMsgNotify() {
        return SettingsManager.getInstance().getNotifyEnabled();
    }

    /** 在游戏界面上全屏显示聊天主界面, 首次显示时以该 Activity 创建 */
    public static void show(Activity activity, FNCallback callback) {
        // Records the activity as host first, so hideInputMethod later works on it.
        FNChat.getInstance().setShowing(activity, true);
        // Only the first call creates and attaches the frame. A later call with a different
        // activity reuses the frame still attached to the first one.
        if (frame == null) {
            frame = new FNFrame(activity) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    // Every back key event is consumed by returning true, so the host activity
                    // never sees it. Only the key release is passed to onPressedBack, and only
                    // when the chat view allows leaving and a listener is set.
                    if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                        return super.dispatchKeyEvent(event);
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP && chatView.canExit() && mChatUIListener != null) {
                        mChatUIListener.onPressedBack();
                    }
                    return true;
                }
            };
            frame.setChatFrameListener(frameListener);
            // Being focusable in touch mode, together with requestFocus below, lets the frame
            // receive the key events that dispatchKeyEvent relies on.
            frame.setFocusableInTouchMode(true);
            activity.addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.setVisibility(View.VISIBLE);
        frame.requestFocus();
        // 刷新会话列表和当前会话(清掉正在看的会话的未读)
        ChatStore.getInstance().notifyListeners();
        if (callback != null) {
            // Always reports success with code 1 once the frame is visible.
            callback.callback(1, "", null);
        }
    }

    public static void hide() {
        if (frame != null) {
            frame.setVisibility(View.GONE);
            FNChat.getInstance().hideInputMethod();
            // Uses the frame's own context, which is the activity the frame was created with.
            FNChat.getInstance().setShowing((Activity) frame.getContext(), false);
        }
    }

    /** 聊天主界面的关闭按钮 */
    @Override
    public void onClose() {
        hide();
        if (mChatUIListener != null) {
            mChatUIListener.onClickClose();
        }
    }

    /** 打开与某用户的聊天, 需已登录聊天 */
    public static void chatTo(Activity activity, String uuid, FNCallback callback) {
        // When MQTT is not logged in, returns -1 without showing anything.
        if (!FNMQTTManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.callback(-1, "聊天未登录", null);
            }
            return;
        }
        // After show returns, frame is non-null, so the lines below can use it.
        show(activity, callback);
        // 切回聊天页
        frame.findViewById(R.id.fnchat_btn_menu_chat).performClick();
        frame.chatView.chatToUserId(uuid);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any show are dropped.
        if (frame != null) {
            frame.chatView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 回到前台时, 已登录但连接已断则重连 */
    public static void onResume() {
        if (FNMQTTManager.getInstance().isLoggedIn() && !FNMQTTManager.getInstance().isConnected()) {
            FNMQTTManager.getInstance().reconnect();
        }
    }

    public static void onStop() {
        // Stops only the player that is currently marked as playing.
        if (ChatRowVoicePlayer.isPlaying && ChatRowVoicePlayer.currentPlayer != null) {
            ChatRowVoicePlayer.currentPlayer.stopPlaying();
        }
    }

    /** 断开聊天并移除聊天界面 */
    public static void release() {
        // Disconnects and clears stored chat state before the view is removed.
        FNMQTTManager.getInstance().disconnect();
        ChatStore.getInstance().clear();
        if (frame != null) {
            // Hides first, so the input method is closed and the showing flag is cleared before
            // the view leaves its parent.
            hide();
            ((ViewGroup) frame.getParent()).removeView(frame);
            frame = null;
        }
    }
}
