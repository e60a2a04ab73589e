/*
 * Adapts an HttpClient reply from list endpoints such as getPeopleNearby into the caller's
 * FNCallback. On success it passes code 1 and a friendlist of FriendDataItems; otherwise it passes
 * -1 with a message.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.util.HttpClient;
import com.lanvelor.fnsdk.chat.entity.FNParams;

import java.util.List;

class FriendListCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    FriendListCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        FNNetManager.NetData data;
        // Code 1 means HttpClient got a reply, whose text sits under KEY_RESULT, so params must
        // then be non-null. Any other code forwards HttpClient's msg with -1.
        if(code == 1) {
            data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            if(data.code == FNNetManager.NetData.CODE_SUCC) {
                FNParams p = new FNParams();
                List list = this.manager.parseFriendList(data.data);
                if(list != null) {
                    p.putObj("friendlist", list);
                    // A null callback is allowed; the reply is then parsed and dropped.
                    if(this.callback != null) {
                        this.callback.callback(1, data.msg, p);
                    }
                }
                else if(this.callback != null) {
                    // A successful server code whose data is not a JSON array still fails, with
                    // the parse error text placed before the server msg.
                    this.callback.callback(-1, "解析json错误\n" + data.msg, null);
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
