/*
 * Applies a successful follow to the home page user info: it marks the detail as followed, raises
 * the fans count and its label, and selects the follow button; a failure shows msg.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

class FollowCallback implements FNCallback {
    final FNUserHomePageUserInfo info;

    FollowCallback(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            info.detailItem.followed = 1;
            // The count changes locally only; nothing is fetched again from the server here.
            info.fansCount++;
            info.fansNumView.setText(info.fansCount + "");
            info.focusBtn.setSelected(true);
        } else {
            Logger.toast(info.context, msg);
        }
    }
}
