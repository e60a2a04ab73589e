/*
 * One callback that the chat frame calls to ask its host to close it.
 */
package com.lanvelor.fnsdk.chat.ui.widget;

/** 聊天主界面已无可返回的层级时关闭 */
public interface ChatFrameListener
{
	void onClose();
}
