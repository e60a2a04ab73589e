/*
 * Outgoing login request. uinfo, pinfo and dinfo nest the user, platform and device details as
 * child objects.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录 (100000), 重连 (100002) 只带 uuid 和 token */
public class SendDataLogin extends FNParams {
    public String uuid;
    public String token;
    public SendDataLoginUInfo uinfo;
    public SendDataLoginPInfo pinfo;
    public SendDataLoginDInfo dinfo;
}
