/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final FNFrameChat frame;

	CancelClickListener(FNFrameChat frame)
	{
		this.frame = frame;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
