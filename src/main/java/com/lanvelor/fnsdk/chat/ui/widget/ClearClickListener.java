/*
 * Clear button of the chat search box: it empties the text in place and hides the keyboard.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
	final FNFrameChat frame;

	ClearClickListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(View v)
	{
		frame.searchEdit.getText().clear();
		frame.hideKeyboard();
	}
}
