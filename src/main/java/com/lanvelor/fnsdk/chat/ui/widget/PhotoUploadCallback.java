/*
 * Shows the upload result message whatever the code, and on code 1 loads the first photo page
 * again so the new photo can appear.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

class PhotoUploadCallback implements FNCallback {
    final FNUserHomePagePhoto page;

    PhotoUploadCallback(FNUserHomePagePhoto page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        Logger.toast(page.getContext(), msg);
        if (code == 1) {
            page.loadFirstPage();
        }
    }
}
