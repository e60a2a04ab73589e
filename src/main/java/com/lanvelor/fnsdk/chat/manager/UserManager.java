/*
 * Singleton holding the logged-in user's info and the conversation currently open. ChatStore reads
 * both to key one-to-one conversations and to decide whether a message counts as unread.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.sdk.login.entity.UserInfo;

public class UserManager {
    /**
     * Starts as an empty UserInfo, so getUserInfo is non-null before login unless null is set
     * later.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Null while no conversation is open, which makes every new message count as unread.
     */
    private FNConversation currentConversation = null;
    private static UserManager instance = new UserManager();
    private String tag = "";

    public static UserManager getInstance() {
        return instance;
    }
    
    public void setCurrentConversation(FNConversation convs) {
        this.currentConversation = convs;
    }
    
    public void setUserInfo(UserInfo user) {
    	userInfo = user;
    }

    public void init(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public FNConversation getCurrentConversation() {
        return currentConversation;
    }
}
