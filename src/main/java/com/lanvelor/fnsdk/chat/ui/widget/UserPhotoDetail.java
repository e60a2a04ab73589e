/*
 * Photo detail view used by the album page; each time onPhotoSet fires, it reloads the first page
 * of that album, whatever photo was passed.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;

import com.lanvelor.fnsdk.chat.manager.FNNetManager;

/** 相册页的大图: 照片有变化 (删除) 后重新加载第一页 */
class UserPhotoDetail extends FNPhotoDetail {
    final FNUserHomePagePhoto page;

    UserPhotoDetail(FNUserHomePagePhoto page, Context context, String ownerUuid) {
        super(context, ownerUuid);
        this.page = page;
    }

    @Override
    protected void onPhotoSet(FNNetManager.PhotoEntity photo) {
        page.loadFirstPage();
    }
}
