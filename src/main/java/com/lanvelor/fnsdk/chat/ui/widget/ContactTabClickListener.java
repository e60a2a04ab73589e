/*
 * Forwards each tab click to FNFrameUserContact.selectTab with the clicked view.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class ContactTabClickListener implements View.OnClickListener {
	final FNFrameUserContact contact;

	ContactTabClickListener(FNFrameUserContact contact) {
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		contact.selectTab(v);
	}
}
