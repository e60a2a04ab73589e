/*
 * Handles the server reply to a photo like. On code 1 it updates the shared PhotoEntity and the
 * detail view's count text, button state and like animation; on any other code it toasts the
 * message.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvelor.fnsdk.chat.FNCallback;
import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.entity.FNParams;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.PhotoEntity;
import com.lanvelor.fnsdk.chat.util.Logger;

class ZanPhotoCallback implements FNCallback {
	final FNPhotoDetail detail;

	ZanPhotoCallback(FNPhotoDetail detail) {
		this.detail = detail;
	}

	@Override
	public void callback(int code, String msg, FNParams params) {
		if (code == 1) {
			PhotoEntity photo = detail.photo;
			// Setting is_up to 1 makes ZanClickListener ignore later clicks on this photo.
			photo.is_up = 1;
			// up_num is kept as a decimal string, so it is parsed, incremented and written back;
			// for example "7" becomes "8".
			photo.up_num = String.valueOf(Integer.parseInt(photo.up_num) + 1);
			detail.zanNumText.setText(photo.up_num);
			detail.zanButton.setSelected(true);
			detail.zanAnimLayout.setVisibility(View.VISIBLE);
			detail.zanAnimLayout.startAnimation(AnimationUtils.loadAnimation(detail.getContext(), R.anim.fnchat_zan_animation));
		} else {
			Logger.toast(detail.getContext(), msg);
		}
	}
}
