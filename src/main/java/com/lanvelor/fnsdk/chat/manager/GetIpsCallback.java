/*
 * Turns the HTTP result of the server-address request into an IpInfo. Only a transport code of 1
 * together with a server code of CODE_SUCC counts as success; every other case reports -1.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.HttpClient;

/** 聊天服务器地址: FNParams（KEY=ip_info，value=IpInfo） */
class GetIpsCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    GetIpsCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            FNNetManager.NetData data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            // From here on, the server's message replaces the transport one, so a server-side
            // failure reports data.msg.
            msg = data.msg;
            if (data.code == FNNetManager.NetData.CODE_SUCC) {
                FNNetManager.IpInfo info = new FNNetManager.IpInfo();
                info.fromJson(data.data);
                FNParams p = new FNParams();
                // Stored under IpInfo.KEY, which is where LoginCallback looks for it.
                p.putObj(FNNetManager.IpInfo.KEY, info);
                if (callback != null) {
                    callback.callback(1, msg, p);
                }
                return;
            }
        }
        if (callback != null) {
            // A transport failure keeps its own message, and params is always null here.
            callback.callback(-1, msg, null);
        }
    }
}
