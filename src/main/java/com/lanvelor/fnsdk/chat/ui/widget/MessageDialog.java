/*
 * Two-button message dialog built on BaseDialog: callers set the text, the button labels and their
 * listeners, and one onClick handles both buttons.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

class MessageDialog extends BaseDialog implements View.OnClickListener
{
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	MessageDialog(Context context)
	{
		super(context);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	void setMessage(String message)
	{
		messageText.setText(message);
	}

	void setPositiveButton(String text, DialogInterface.OnClickListener listener)
	{
		okButton.setText(text);
		positiveListener = listener;
	}

	void setNegativeButton(String text, DialogInterface.OnClickListener listener)
	{
		cancelButton.setText(text);
		negativeListener = listener;
	}

	@Override
	public void onClick(View v)
	{
		// Any view other than okButton counts as the negative button.
		boolean positive = v == okButton;
		DialogInterface.OnClickListener listener = positive ? positiveListener : negativeListener;
		// A button without a listener still closes the dialog.
		if (listener != null)
		{
			listener.onClick(this, positive ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
		// Dismisses after the listener has run, whichever button was pressed.
		dismiss();
	}
}
