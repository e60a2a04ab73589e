/*
 * Three public string fields with no defaults, so any field the caller doesn't set stays null when
 * passed to init.
 */
package com.lanvelor.fnsdk.chat.sdk;

/** 聊天sdk初始化参数 */
public class FNOption {
    public String gameId;
    public String gameKey;
    public String platformId;
}
