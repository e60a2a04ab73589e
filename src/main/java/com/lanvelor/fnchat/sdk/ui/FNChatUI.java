package com.lanvelor.fnchat.sdk.ui;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.chat.ChatConfig;
import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.FNChatListener;
import com.lanvelor.fnsdk.chat.manager.ChatStore;
import com.lanvelor.fnsdk.chat.manager.FNMQTTManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.SettingsManager;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.sdk.FNOption;
import com.lanvelor.fnsdk.chat.sdk.login.entity.OauthInfo;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;

/** 聊天sdk入口 */
public class FNChatUI {
    static Context context = null;
    static FNChatListener chatListener = null;
    private static OauthInfo oauthInfo = new OauthInfo();
    public static FNChatUIListener mChatUIListener = null;

    public static void hide() {
    }

    public static void setChatListener(FNChatListener listener) {
        chatListener = listener;
        ChatStore.getInstance().setListener(listener);
    }

    public static void init(Activity activity, FNOption option) {
        context = activity.getApplicationContext();
        ChatConfig.gameId = option.gameId;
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
        FNNetManager.getInstance().getIps(context, oauth.oauthData, new LoginCallback());
    }

    public static OauthInfo getOauthInfo() {
        return oauthInfo;
    }

    public static void updateUser(UserInfo user, FNCallback callback) {
        UserManager.getInstance().setUserInfo(user);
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
}
