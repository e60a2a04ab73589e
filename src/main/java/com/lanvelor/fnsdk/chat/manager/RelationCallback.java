/*
 * Handles the reply to a relation change for one user. With transport success and CODE_SUCC, an
 * UNFOLLOW first removes the user from ContactManager and then reports 1. Other outcomes report -1
 * with the server or transport message. Params passed on are always null.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;

class RelationCallback implements FNCallback {
    private final RelationType relationType;
    final FNNetManager manager;
    private final String userId;
    private final FNCallback callback;

    RelationCallback(FNNetManager manager, RelationType type, String userId, FNCallback callback) {
        this.manager = manager;
        this.relationType = type;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void callback(int result, String msg, FNParams params) {
        if (result == 1) {
            String content = params.get(HttpClient.KEY_RESULT);
            FNNetManager.NetData data = new FNNetManager.NetData(content);
            if (data.code == FNNetManager.NetData.CODE_SUCC) {
                if (relationType == RelationType.UNFOLLOW) {
                    // Only the uuid is set, so removeUser has just the id to match on.
                    FNUser user = new FNUser();
                    user.uuid = userId;
                    ContactManager.getInstance().removeUser(user);
                }
                if (callback != null) {
                    callback.callback(1, data.msg, null);
                }
                return;
            }
            if (callback != null) {
                callback.callback(-1, data.msg, null);
                return;
            }
            return;
        }
        if (callback != null) {
            callback.callback(-1, msg, null);
        }
    }
}
