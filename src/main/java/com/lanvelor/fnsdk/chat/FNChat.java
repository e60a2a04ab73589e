/*
 * Process-wide singleton holding the activity the chat UI is shown on and whether it is showing.
 * FNChatUI sets both and uses the stored activity to close the soft keyboard.
 */
package com.lanvelor.fnsdk.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 聊天状态, 由 FNChatUI 显示/隐藏时设置 */
public class FNChat {
    public static boolean isDebugServer = false;
    /** 会话被删除, data 为 FNConversation */
    public static final int EVT_IM_CONV_DELETE = 1;

    private static FNChat instance = new FNChat();
    /**
     * Kept after hide, because setShowing(false) still stores the activity.
     */
    private Activity host = null;
    private boolean showing = false;

    public static FNChat getInstance() {
        return instance;
    }

    public void setShowing(Activity host, boolean showing) {
        this.host = host;
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void hideInputMethod() {
        // Does nothing before the first setShowing.
        if (host == null) {
            return;
        }
        View view = host.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view in the window
        // had it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
