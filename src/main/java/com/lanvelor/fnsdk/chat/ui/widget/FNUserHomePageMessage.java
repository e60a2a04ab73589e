/*
 * Stores the given user id, inflates the home page message layout into this view, and then calls
 * setupContent once inflation is done.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lanvelor.fnsdk.chat.R;

public class FNUserHomePageMessage extends RelativeLayout {
	private String userId;
	
	public FNUserHomePageMessage(Context context, String userId) {
		super(context);
		
		this.userId = userId;
		
		initView(context);
	}
	

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_user_home_page_message, this);
		
		setupContent();
	}

	private void setupContent() {
	}
}
