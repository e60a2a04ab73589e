/*
 * Handles the member list fetched for a group the user was just added to. On success each returned
 * friend item becomes an FNUser, and the users are stored both as contacts and as that group's
 * members before listeners are told to refresh. On failure it only logs the message.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.ArrayList;
import java.util.List;

/** 被拉进群后取到的群成员: 存为联系人和该群的成员 */
class GroupInviteCallback implements FNCallback {
    final FNMQTTManager manager;
    private final String groupId;

    GroupInviteCallback(FNMQTTManager manager, String groupId) {
        this.manager = manager;
        this.groupId = groupId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callback(int code, String msg, FNParams params) {
        // Any code other than 1 is a failure, and params is not read on that path.
        if (code != 1) {
            Logger.log("group user list fail: " + msg);
            return;
        }
        List<FNUser> users = new ArrayList<>();
        // The cast is unchecked, so the list stored under FriendDataItem.KEY must hold
        // FriendDataItem entries.
        for (FNNetManager.FriendDataItem item : (List<FNNetManager.FriendDataItem>) params.getObj(FNNetManager.FriendDataItem.KEY)) {
            FNUser user = new FNUser();
            user.uuid = item.uid;
            user.nick = item.nickname;
            user.avatar = item.head_img_url;
            user.sex = item.sex;
            users.add(user);
        }
        ChatStore.getInstance().saveUsers(users);
        ChatStore.getInstance().saveGroupMembers(FNConversation.makeConvsId(groupId, 3), users);
        // Listeners are notified only after both saves, so a refresh sees the contacts and the
        // member list together.
        ChatStore.getInstance().notifyListeners();
    }
}
