/*
 * Public fields for account, role and server identity plus auth data, which the caller fills
 * before login.
 */
package com.lanvelor.fnsdk.chat.sdk.login.entity;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录授权信息 */
public class OauthInfo extends FNParams {
    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String oauthData;
}
