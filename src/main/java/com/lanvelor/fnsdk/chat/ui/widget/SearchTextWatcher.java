/*
 * On every text change it calls the frame's search with the whole current text, and it shows the
 * clear button only while the field holds text; the before and after hooks do nothing.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
	final FNFrameChat frame;

	SearchTextWatcher(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		frame.search(s.toString());
		frame.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
