/*
 * Has one method with no arguments, so a listener learns only that chat data changed, not what
 * changed.
 */
package com.lanvelor.fnsdk.chat.manager;

/** 聊天数据变化时刷新界面 */
public interface ChatUpdateListener {
    void onUpdate();
}
