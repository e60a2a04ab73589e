/*
 * Dialog base that removes the title bar, inflates the shared alert layout and exposes its title,
 * message and two buttons for subclasses to fill in and wire up.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.fnsdk.chat.R;

/** 无标题栏的提示框 */
class BaseDialog extends Dialog
{
	TextView titleText;
	TextView messageText;
	Button okButton;
	Button cancelButton;

	BaseDialog(Context context)
	{
		super(context);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fnchat_alert_dialog);
		titleText = (TextView) findViewById(R.id.fnchat_alert_title);
		messageText = (TextView) findViewById(R.id.fnchat_alert_message);
		okButton = (Button) findViewById(R.id.fnchat_alert_btn_ok);
		cancelButton = (Button) findViewById(R.id.fnchat_alert_btn_cancel);
	}
}
