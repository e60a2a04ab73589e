/*
 * Shows one photo at full size with its review state, a like control, a delete control and an
 * index such as 2/5. The constructor decides once whether the viewer owns the photo by comparing
 * ownerUuid with the logged-in user's uuid. setData must run before the delete and like listeners
 * exist; it stores the photo, loads the image and picks the visible controls from photo.status.
 * deletePhoto and zanPhoto send requests to FNNetManager with callbacks that hold this view, and
 * setNullData shows a fixed drawable with the controls hidden.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.manager.FNNetManager;
import com.lanvelor.fnsdk.chat.manager.FNNetManager.PhotoEntity;
import com.lanvelor.fnsdk.chat.manager.UserManager;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

public class FNPhotoDetail extends RelativeLayout {
	private ImageView photoView;
	private TextView checkText;
	private TextView indexText;
	ImageButton zanButton;
	private ImageButton deleteButton;
	RelativeLayout zanAnimLayout;
	TextView zanNumText;
	private RelativeLayout bottomLayout;
	
	private String ownerUuid;
	/**
	 * Set only in the constructor; ownerUuid must be non-null because equals is called on it.
	 */
	boolean isOwner = false;
	
	PhotoEntity photo;
	
	
	public FNPhotoDetail(Context context, String ownerUuid) {
		super(context);
		this.ownerUuid = ownerUuid;
		
		if (ownerUuid.equals(UserManager.getInstance().getUserInfo().uuid)) {
			isOwner = true;
		}
		
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fnchat_photo_detail, this);
		
		photoView = (ImageView) findViewById(R.id.fnchat_photo_detail_iv_photo);
		indexText = (TextView) findViewById(R.id.fnchat_photo_detail_tv_index);
		checkText = (TextView) findViewById(R.id.fnchat_photo_detail_tv_check);
		zanButton = (ImageButton) findViewById(R.id.fnchat_photo_detail_ibtn_zan);
		zanAnimLayout = (RelativeLayout) findViewById(R.id.fnchat_photo_detail_ibtn_zan_anim);
		zanNumText = (TextView) findViewById(R.id.fnchat_photo_detail_tv_zan_num);
		deleteButton = (ImageButton) findViewById(R.id.fnchat_photo_detail_btn_delete);
		bottomLayout = (RelativeLayout) findViewById(R.id.fnchat_photo_detail_layout_bottom);
	}
	
	// 删除图片
	final void deletePhoto(String uri) {
		FNNetManager.getInstance().deleteImage(getContext(), uri, new DeletePhotoCallback(this));
	}
	
	// 点赞
	final void zanPhoto(String uri) {
		FNNetManager.getInstance().upImage(getContext(), uri, new ZanPhotoCallback(this));
	}

	protected void onPhotoSet(PhotoEntity photo) {}

	public void setData(final PhotoEntity photo, int index, int count) {
		// Stored so that code holding this view can reach the photo currently shown.
		this.photo = photo;
		ImageLoader.load(getContext(), photo.img_url, R.drawable.fnchat_default_image, photoView);
		// The delete button and bottom bar are made visible again in case setNullData hid them
		// earlier.
		deleteButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		
		// Status 0 shows the under-review badge, -1 shows the review-failed badge and 1 shows the
		// like count and button; any other value changes none of these views and leaves what an
		// earlier call set.
		if (photo.status == 0) {
			zanNumText.setVisibility(View.GONE);
			zanButton.setVisibility(View.GONE);
			checkText.setVisibility(View.VISIBLE);
			checkText.setText("正在审核");
			checkText.setBackgroundResource(R.drawable.fnchat_tv_check_processing);
		} else if (photo.status == -1) {
			zanNumText.setVisibility(View.GONE);
			zanButton.setVisibility(View.GONE);
			checkText.setVisibility(View.VISIBLE);
			checkText.setText("审核未通过");
			checkText.setBackgroundResource(R.drawable.fnchat_tv_check_failed);
		} else if (photo.status == 1) {
			zanNumText.setVisibility(View.VISIBLE);
			zanButton.setVisibility(View.VISIBLE);
			zanNumText.setText(photo.up_num);
			checkText.setVisibility(View.GONE);
		}
		
		// 编号文字
		indexText.setText(index + "/" + count);
		
		// An is_up value of 1 marks the like button selected; any other value clears it.
		if (photo.is_up == 1)
			zanButton.setSelected(true);
		else 
			zanButton.setSelected(false);
		
		// New listeners replace the previous ones on each call; the delete listener is given this
		// photo object.
		deleteButton.setOnClickListener(new DeletePhotoClickListener(this, photo));
		zanButton.setOnClickListener(new ZanClickListener(this));
	}

	public void setNullData() {
		photoView.setBackgroundResource(R.drawable.test_fnchat_no_upload_photo);
		deleteButton.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}

}
