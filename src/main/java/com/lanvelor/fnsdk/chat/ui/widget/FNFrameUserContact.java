/*
 * Shows a contact screen with four tabs above one content area. Each tab click goes through a
 * shared listener to selectTab, which marks exactly one tab selected and swaps the content. The
 * focus and fans tabs show list views that are built on first use and kept for reuse, while the
 * other two tabs leave the area empty. initView opens on the focus tab.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;

public class FNFrameUserContact extends FrameLayout {
	private TextView focusTab;// 关注
	private TextView fansTab;// 粉丝
	private TextView enemyTab;// 仇人
	private TextView blacklistTab;// 黑名单
	
	private FrameLayout contentFrame;
	
	private FNFrameUserFocusList focusList;
	private FNFrameUserFansList fansList;
	
	
	private View.OnClickListener tabClickListener = new ContactTabClickListener(this);
	
	public FNFrameUserContact(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public FNFrameUserContact(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FNFrameUserContact(Context context) {
		super(context);
		initView(context);
	}

	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.fnchat_frame_user_contact, this);
		
		focusTab = (TextView) findViewById(R.id.fnchat_frame_user_contact_tv_focus);
		fansTab = (TextView) findViewById(R.id.fnchat_frame_user_contact_tv_fans);
		enemyTab = (TextView) findViewById(R.id.fnchat_frame_user_contact_tv_emeny);
		blacklistTab = (TextView) findViewById(R.id.fnchat_frame_user_contact_tv_blacklist);
		contentFrame = (FrameLayout) findViewById(R.id.fnchat_frame_user_contact_frame);
		
		focusTab.setOnClickListener(tabClickListener);
		fansTab.setOnClickListener(tabClickListener);
		enemyTab.setOnClickListener(tabClickListener);
		blacklistTab.setOnClickListener(tabClickListener);
		
		// Selecting a tab during construction means the focus list is created, and loads its data,
		// as soon as this view exists.
		selectTab(focusTab);
	}
	
	void selectTab(View view) {
		// The frame is cleared first so it never holds more than one list; re-adding a cached list
		// works because removeAllViews detaches it from this parent.
		contentFrame.removeAllViews();
		if (view == focusTab) {
			focusTab.setSelected(true);
			fansTab.setSelected(false);
			enemyTab.setSelected(false);
			blacklistTab.setSelected(false);
			// The list is created lazily and cached: switching to fans and back to focus re-adds
			// the same instance, and this method does not reload its data.
			if (focusList == null)
				focusList = new FNFrameUserFocusList(getContext());
			contentFrame.addView(focusList);
			
		} else if (view == fansTab) {
			fansTab.setSelected(true);
			focusTab.setSelected(false);
			enemyTab.setSelected(false);
			blacklistTab.setSelected(false);
			if (fansList == null)
				fansList = new FNFrameUserFansList(getContext());
			contentFrame.addView(fansList);
			
		} else if (view == enemyTab) {
			enemyTab.setSelected(true);
			fansTab.setSelected(false);
			focusTab.setSelected(false);
			blacklistTab.setSelected(false);
			
		} else if (view == blacklistTab) {
			blacklistTab.setSelected(true);
			enemyTab.setSelected(false);
			fansTab.setSelected(false);
			focusTab.setSelected(false);
			
		}
	}
}
