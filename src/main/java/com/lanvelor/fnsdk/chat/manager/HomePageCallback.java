/*
 * Turns a home_page reply into a FriendDataDetailItem for the caller and caches the profile as an
 * FNUser in ChatStore along the way. Transport failures and non-success server codes reach the
 * caller as -1 with the matching message.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.ArrayList;
import java.util.List;

class HomePageCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    HomePageCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        FNNetManager.NetData data;
        if(code == 1) {
            data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            if(data.code == FNNetManager.NetData.CODE_SUCC) {
                FNNetManager.FriendDataDetailItem item = new FNNetManager.FriendDataDetailItem();
                // data holds one JSON object rather than an array, so it goes straight into
                // fromJson.
                item.fromJson(data.data);
                List list = new ArrayList();
                FNUser user = new FNUser();
                user.uuid = item.uid;
                user.nick = item.nickname;
                user.avatar = item.head_img_url;
                // item is typed FriendDataDetailItem, so this reads that class's own sex field
                // rather than the inherited one.
                user.sex = item.sex;
                list.add(user);
                // The save happens before the caller's callback runs, and it happens even when
                // callback is null.
                ChatStore.getInstance().saveUser(user);
                FNParams p = new FNParams();
                // The key matches FriendDataDetailItem.KEY, the key getHomePage's javadoc
                // promises.
                p.putObj("user_home_page", item);
                if(this.callback != null) {
                    this.callback.callback(1, data.msg, p);
                }
            }
            else if(this.callback != null) {
                this.callback.callback(-1, data.msg, null);
            }
        }
        else if(this.callback != null) {
            this.callback.callback(-1, msg, null);
        }
    }
}
