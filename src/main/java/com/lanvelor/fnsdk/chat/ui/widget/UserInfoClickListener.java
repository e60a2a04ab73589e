/*
 * Sends clicks on the home page's action views to FNUserHomePageUserInfo: follow or confirmed
 * unfollow, private chat, confirmed blacklisting, and a like sent only once. Clicks on any other
 * view do nothing.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Activity;
import android.view.View;

import com.lanvelor.fnchat.sdk.ui.FNChatUI;

class UserInfoClickListener implements View.OnClickListener {
    final FNUserHomePageUserInfo info;

    UserInfoClickListener(FNUserHomePageUserInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (v == info.focusBtn) {
            // The button's selected state stands for "already following", so a selected button
            // asks for confirmation before unfollowing.
            if (info.focusBtn.isSelected()) {
                info.confirmUnfollow(info.userId);
            } else {
                info.follow(info.userId);
            }
        } else if (v == info.privateChatBtn) {
            // Casts the page's context to Activity, so the page must be created with an Activity
            // context.
            FNChatUI.chatTo((Activity) info.context, info.userId, null);
        } else if (v == info.blacklistBtn) {
            info.confirmBlacklist(info.userId);
        } else if (v == info.zanLayout) {
            // zanned is set by ZanCallback after a successful like, so later taps send nothing.
            if (!info.zanned) {
                info.zan(info.userId);
            }
        }
        // 设置, 更多: 暂无功能
    }
}
