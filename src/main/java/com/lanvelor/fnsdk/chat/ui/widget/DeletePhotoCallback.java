/*
 * Handles a photo delete result: success calls onPhotoSet with the detail's current photo, and
 * failure shows the message as a toast.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.util.Logger;

class DeletePhotoCallback implements FNCallback {
	final FNPhotoDetail detail;

	DeletePhotoCallback(FNPhotoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code == 1) {
			detail.onPhotoSet(detail.photo);
		} else {
			Logger.toast(detail.getContext(), msg);
		}
	}
}
