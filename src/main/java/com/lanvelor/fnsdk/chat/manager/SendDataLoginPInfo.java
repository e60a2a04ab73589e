/*
 * Platform block nested in SendDataLogin as pinfo; all six of its fields are strings.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录的游戏与平台 */
public class SendDataLoginPInfo extends FNParams {
    public String fngid;
    public String fnpid;
    public String fnpidraw;
    public String serverid;
    public String channel;
    public String channelsy;
}
