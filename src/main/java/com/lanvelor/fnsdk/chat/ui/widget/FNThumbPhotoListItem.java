/*
 * Thumbnail cell for a photo list. It inflates a layout with an image and a review badge, loads
 * the image from a URL with a default image resource, and shows or hides the badge according to
 * one of three review states.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;
import com.lanvelor.fnsdk.chat.util.ImageLoader;

public class FNThumbPhotoListItem extends RelativeLayout {
	private ImageView photoView;
	private TextView checkText;
	
	/**
	 * processing and failed each show the badge with their own text and background; succeed hides
	 * it.
	 */
	public enum FNImageCheckStatus {
		processing,
		succeed,
		failed
	}
	
	public FNThumbPhotoListItem(Context context, AttributeSet attrs) {
		// Passes 0 as defStyle so both XML constructors share one path into initView.
		this(context, attrs, 0);
	}
	
	public FNThumbPhotoListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	public FNThumbPhotoListItem(Context context) {
		super(context);
		initView();
	}
	

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fnchat_user_home_page_photo_thumbnail, this);
		
		photoView = (ImageView) findViewById(R.id.fnchat_user_home_page_photo_thumbnail_iv_photo);
		checkText = (TextView) findViewById(R.id.fnchat_user_home_page_photo_thumbnail_tv_check);
	}
	
	public void setCheckStatus(FNImageCheckStatus status) {
		// A null status matches no branch and leaves the badge as it was.
		if (status == FNImageCheckStatus.processing) {
			checkText.setVisibility(View.VISIBLE);
			checkText.setText("正在审核");
			checkText.setBackgroundResource(R.drawable.fnchat_tv_check_processing);
		} else if (status == FNImageCheckStatus.failed) {
			checkText.setVisibility(View.VISIBLE);
			checkText.setText("审核未通过");
			checkText.setBackgroundResource(R.drawable.fnchat_tv_check_failed);
		} else if (status == FNImageCheckStatus.succeed) {
			checkText.setVisibility(View.GONE);
		}
	}
	
	public void setImageUrl(String url) {
		ImageLoader.load(getContext(), url, R.drawable.fnchat_default_image, photoView);
	}
}
