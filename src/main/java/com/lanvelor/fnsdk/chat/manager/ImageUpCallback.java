/*
 * Turns the HTTP result of a photo like into a plain 1 or -1 for the caller, with no data.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.HttpClient;

/** 照片点赞的结果 (无数据): 1 成功, -1 失败 */
class ImageUpCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;

    ImageUpCallback(FNNetManager manager, FNCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        // The server body is read only when the request succeeded; its code then decides success,
        // and its message replaces the transport one.
        if (code == 1) {
            FNNetManager.NetData data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            msg = data.msg;
            code = data.code == FNNetManager.NetData.CODE_SUCC ? 1 : -1;
        }
        if (callback != null) {
            // Transport codes other than 1 are normalized to -1 here.
            callback.callback(code == 1 ? 1 : -1, msg, null);
        }
    }
}
