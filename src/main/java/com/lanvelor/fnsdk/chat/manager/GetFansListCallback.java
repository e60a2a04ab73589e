/*
 * Wraps a caller's callback for the friend-list request. On transport success with CODE_SUCC, it
 * parses the friend items, passes them to the caller under "friendlist", then converts each item
 * to an FNUser and saves them through ContactManager. A transport failure, a non-success code or
 * an unparsable list each report -1 with null params. The caller's callback may be null.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.ArrayList;
import java.util.List;

class GetFansListCallback implements FNCallback {
    private final FNCallback callback;
    final FNNetManager manager;

    GetFansListCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    @Override
	public void callback(int result, String msg, FNParams params) {
        if (result == 1) {
            String content = params.get(HttpClient.KEY_RESULT);
            FNNetManager.NetData data = new FNNetManager.NetData(content);
            if (data.code == FNNetManager.NetData.CODE_SUCC) {
                FNParams callbackParams = new FNParams();
                List<FNNetManager.FriendDataItem> list = this.manager.parseFriendList(data.data);
                if (list != null) {
                    callbackParams.putObj("friendlist", list);
                    // The caller is notified before the users are saved, so ContactManager does
                    // not yet hold them while the caller's callback runs.
                    if (callback != null) {
                        this.callback.callback(1, data.msg, callbackParams);
                    }
                    List<FNUser> userlist = new ArrayList<>();
                    FNUser user ;
                    // Only the uid, nickname, avatar url and sex of each item are copied.
                    for (FNNetManager.FriendDataItem item : list) {
                        user = new FNUser();
                        user.uuid = item.uid;
                        user.nick = item.nickname;
                        user.avatar = item.head_img_url;
                        user.sex = item.sex;
                        userlist.add(user);
                    }
                    ContactManager.getInstance().saveUsers(userlist);
                    return;
                }
                if (callback != null) {
                    // The server message is prefixed with a JSON-parse error note so the caller
                    // can tell this case from a server-side failure.
                    callback.callback(-1, "解析json错误\n" + data.msg, null);
                }
                return;
            }
            if (callback != null) {
                callback.callback(-1, data.msg, null);
            }
            return;
        }
        if (callback != null) {
            callback.callback(-1, msg, null);
        }
    }
}
