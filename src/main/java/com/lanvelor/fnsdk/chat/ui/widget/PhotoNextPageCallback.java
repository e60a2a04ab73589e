/*
 * Appends one more page of photos: load-more is stopped on every result, an empty page turns
 * load-more off, and a non-empty page is added to page.photos before the adapter is notified.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.util.Logger;

import java.util.List;

class PhotoNextPageCallback implements FNCallback {
    final FNUserHomePagePhoto page;

    PhotoNextPageCallback(FNUserHomePagePhoto page) {
        this.page = page;
    }

    @Override
    public void callback(int code, String msg, FNParams params) {
        // Stopped before the code check, so a failed fetch also ends the loading state.
        page.photoList.stopLoadMore();
        if (code == 1) {
            List list = (List) params.getObj(FNNetManager.PhotoEntity.KEY);
            if (list.isEmpty()) {
                // 没有更多了
                page.photoList.setPullLoadEnable(false);
            } else {
                page.photos.addAll(list);
                page.photoAdapter.notifyDataSetChanged();
            }
        } else {
            Logger.toast(page.getContext(), msg);
        }
    }
}
