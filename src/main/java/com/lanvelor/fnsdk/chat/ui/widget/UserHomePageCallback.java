/*
 * Receives the result of a home-page detail request for one FNUserHomePageUserInfo, and either
 * fills that page from the detail item or shows the error message as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.util.Logger;

class UserHomePageCallback implements FNCallback {
    final FNUserHomePageUserInfo info;

    UserHomePageCallback(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            FNUserHomePageUserInfo.showDetail(info,
                    (FNNetManager.FriendDataDetailItem) params.getObj(FNNetManager.FriendDataDetailItem.KEY));
            // Reached only on code 1, after showDetail has already filled the page.
            info.onLoaded(info.userId);
        } else {
            Logger.toast(info.context, msg);
        }
    }
}
