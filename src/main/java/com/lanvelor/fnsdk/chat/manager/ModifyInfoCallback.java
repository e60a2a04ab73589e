/*
 * Reports the result of a profile edit to the caller as 1 or -1. On full success it also asks
 * FNNetManager to fetch the same user's home page again, so the profile is reloaded after the
 * edit.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.HttpClient;

/** 资料修改成功后重新取自己的主页 */
class ModifyInfoCallback implements FNCallback {
    final FNNetManager manager;
    private final FNCallback callback;
    private final Context context;
    private final String uid;

    ModifyInfoCallback(FNNetManager manager, FNCallback callback, Context context, String uid) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            FNNetManager.NetData data = new FNNetManager.NetData(params.get(HttpClient.KEY_RESULT));
            msg = data.msg;
            code = data.code == FNNetManager.NetData.CODE_SUCC ? 1 : -1;
            if (code == 1) {
                // The reload starts before the caller hears of success, and its result is ignored
                // because no callback is passed.
                manager.getHomePage(context, uid, null);
            }
        }
        if (callback != null) {
            callback.callback(code == 1 ? 1 : -1, msg, null);
        }
    }
}
