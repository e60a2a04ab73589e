/*
 * Receives PhotoAdapter clicks; the index skips the add-button cell, so it indexes the photo list
 * directly.
 */
package com.lanvelor.fnsdk.chat.ui.widget.adapter;

import com.lanvelor.fnsdk.chat.manager.FNNetManager;

/** 相册缩略图列表的点击: 照片 (在列表中的序号), 或添加照片的按钮 */
public interface PhotoListener {
    void onPhotoClick(FNNetManager.PhotoEntity photo, int index);

    void onAddPhotoClick();
}
