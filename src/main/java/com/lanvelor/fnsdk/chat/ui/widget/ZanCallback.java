/*
 * Handles the result of a like request for an FNUserHomePageUserInfo page. On success it updates
 * the count shown and marks the page as liked; on failure it shows msg.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

class ZanCallback implements FNCallback {
    final FNUserHomePageUserInfo info;

    ZanCallback(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            info.upCount++;
            info.zanNumView.setText(info.upCount + "");
            // UserInfoClickListener checks this flag and sends no more likes after it is set.
            info.zanned = true;
        } else {
            Logger.toast(info.context, msg);
        }
    }
}
