/*
 * Yes/no dialog on top of BaseDialog that sets its own title and handles both buttons itself.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

import android.content.Context;
import android.view.View;

/** 单聊中询问是否发起群聊 */
class ChatPersonDialog extends BaseDialog implements View.OnClickListener
{
	final FNFrameChat frame;

	ChatPersonDialog(FNFrameChat frame, Context context)
	{
		super(context);
		this.frame = frame;
		titleText.setText("发起群聊?");
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The dialog closes on either button, and only OK goes on to showChatPerson.
		dismiss();
		if (v == okButton)
		{
			frame.showChatPerson();
		}
	}
}
