/*
 * Applies the result of a blacklist request to the home-page view. On code 1 it marks the detail
 * item as blacked and selects the button; otherwise it shows the returned message as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

class BlacklistCallback implements FNCallback {
    final FNUserHomePageUserInfo info;

    BlacklistCallback(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            info.detailItem.blacked = 1;
            info.blacklistBtn.setSelected(true);
        } else {
            Logger.toast(info.context, msg);
        }
    }
}
