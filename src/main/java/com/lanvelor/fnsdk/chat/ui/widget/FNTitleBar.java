/*
 * Title bar view that inflates a title text and a user-info button, and lets callers set the title
 * and the button's click listener.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;

public class FNTitleBar extends RelativeLayout {
	protected TextView titleText;
	protected ImageButton userInfoButton;
	
	
	public FNTitleBar(Context context) {
		super(context);
		initView(context, null);
	}
	
	public FNTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	public FNTitleBar(Context context, AttributeSet attrs, int defStyle) {
		// Delegates to the two-argument form, so defStyle is not passed to the superclass.
		this(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_widget_title_bar, this);
		
		titleText = (TextView) findViewById(R.id.fnchat_tv_title);
		userInfoButton = (ImageButton) findViewById(R.id.fnchat_btn_user_info);

	}
	
	
	/**
	 * Can be called right after construction, because every constructor reaches initView before
	 * returning.
	 */
	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	public void setUserInfoIconClickListener(View.OnClickListener listener) {
		this.userInfoButton.setOnClickListener(listener);
	}
	
}
