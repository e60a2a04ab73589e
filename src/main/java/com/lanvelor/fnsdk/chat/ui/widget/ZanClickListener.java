/*
 * Click handler for a photo detail's like button; it sends a like request only while the shown
 * photo is not yet liked (is_up != 1).
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class ZanClickListener implements View.OnClickListener {
	final FNPhotoDetail detail;

	ZanClickListener(FNPhotoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.photo.is_up != 1) {
			detail.zanPhoto(detail.photo.img_id);
		}
	}
}
