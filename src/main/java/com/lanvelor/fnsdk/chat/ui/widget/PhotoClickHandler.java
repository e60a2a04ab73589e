/*
 * Handles photo grid events for the home page photos: a photo tap fills the detail view, and the
 * add tap starts picking an image.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.ui.widget.adapter.PhotoListener;

class PhotoClickHandler implements PhotoListener {
    final FNUserHomePagePhoto page;

    PhotoClickHandler(FNUserHomePagePhoto page) {
        this.page = page;
    }

    @Override
    public void onPhotoClick(FNNetManager.PhotoEntity photo, int index) {
        // Passes a 1-based position, so index 0 becomes 1 out of photos.size().
        page.detailView.setData(photo, index + 1, page.photos.size());
    }

    @Override
    public void onAddPhotoClick() {
        page.pickImage();
    }
}
