/*
 * Handles searchFriend replies like FriendListCallback, with one extra rule. Server code -99 is
 * reported as success with an empty friendlist and the message "无数据", so callers see no matches
 * rather than an error.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.entity.FNParams;

import java.util.ArrayList;
import java.util.List;

class SearchFriendCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    SearchFriendCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        FNNetManager.NetData data;
        if(code == 1) {
            data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            if(data.code == FNNetManager.NetData.CODE_SUCC) {
                FNParams p = new FNParams();
                List list = this.manager.parseFriendList(data.data);
                if(list != null) {
                    p.putObj("friendlist", list);
                    if(this.callback != null) {
                        this.callback.callback(1, data.msg, p);
                    }
                }
                else if(this.callback != null) {
                    // A success code with an unparsable data field is still reported to the caller
                    // as an error.
                    this.callback.callback(-1, "解析json错误\n" + data.msg, null);
                }
            }
            else if(data.code == -99) {
                FNParams p = new FNParams();
                p.putObj("friendlist", new ArrayList());
                if(this.callback != null) {
                    this.callback.callback(1, "无数据", p);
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
