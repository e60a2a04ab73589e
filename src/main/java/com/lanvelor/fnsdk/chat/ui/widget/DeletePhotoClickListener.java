/*
 * Serves as both the delete button's click listener and the confirm dialog's button listener. A
 * click shows a dialog whose positive button calls back into this object, which then deletes the
 * photo by its img_id.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanvelor.fnsdk.chat.manager.FNNetManager.PhotoEntity;

/** 删除按钮: 确认后删除这张照片 */
class DeletePhotoClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final FNPhotoDetail detail;
	private final PhotoEntity photo;

	DeletePhotoClickListener(FNPhotoDetail detail, PhotoEntity photo) {
		this.detail = detail;
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		// The dialog has only a positive button, so dismissing it any other way deletes nothing.
		new AlertDialog.Builder(detail.getContext())
				.setMessage("确定要删除这张照片吗？")
				.setPositiveButton("删除", this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		detail.deletePhoto(photo.img_id);
	}
}
