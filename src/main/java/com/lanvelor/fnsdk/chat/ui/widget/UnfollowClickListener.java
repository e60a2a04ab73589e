/*
 * Serves as both the dialog button listener and the network callback. The click sends an UNFOLLOW
 * relation request for userId, with this object as the callback. A code 1 result marks the detail
 * as unfollowed, lowers the local fans count and its label, and deselects the follow button; any
 * other code shows msg.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.sdk.relation.entity.RelationType;
import com.lanvelor.fnsdk.chat.util.Logger;

/** 确认取消关注, 并处理其结果 */
class UnfollowClickListener implements DialogInterface.OnClickListener, FNCallback {
    final FNUserHomePageUserInfo info;
    private final String userId;

    UnfollowClickListener(FNUserHomePageUserInfo info, String userId) {
        this.info = info;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for whichever dialog button it is attached to; the which value is not read.
        FNNetManager.getInstance().operateRelation(info.context, RelationType.UNFOLLOW, userId, this);
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            info.detailItem.followed = 0;
            // Like FollowCallback, the count is changed locally and not fetched again.
            info.fansCount--;
            info.fansNumView.setText(info.fansCount + "");
            info.focusBtn.setSelected(false);
        } else {
            Logger.toast(info.context, msg);
        }
    }
}
