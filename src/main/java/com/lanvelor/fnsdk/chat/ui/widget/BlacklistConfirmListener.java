/*
 * Dialog button handler that starts blacklisting the stored user through the home-page info view.
 * It acts for whichever button it is attached to.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.DialogInterface;

class BlacklistConfirmListener implements DialogInterface.OnClickListener {
    final FNUserHomePageUserInfo info;
    private final String userId;

    BlacklistConfirmListener(FNUserHomePageUserInfo info, String userId) {
        this.info = info;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        info.blacklist(userId);
    }
}
