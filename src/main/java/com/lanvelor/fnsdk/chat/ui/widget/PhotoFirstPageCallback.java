/*
 * On code 1 the fetched first page replaces page.photos outright, then setupList and refreshDetail
 * run in that order; any other code shows msg as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

class PhotoFirstPageCallback implements FNCallback {
    final FNUserHomePagePhoto page;

    PhotoFirstPageCallback(FNUserHomePagePhoto page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        if (code == 1) {
            // This is a raw list cast, and replacing the list drops any pages that load-more added
            // before.
            page.photos = (List) params.getObj(FNNetManager.PhotoEntity.KEY);
            page.setupList();
            page.refreshDetail();
        } else {
            Logger.toast(page.getContext(), msg);
        }
    }
}
