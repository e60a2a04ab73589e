/*
 * Current user profile that extends FNUser with age, level, addr, desc and ext.
 */
package com.lanvelor.fnsdk.chat.sdk.login.entity;

import com.lanvelor.fnsdk.chat.entity.FNUser;

/** 当前登录用户 */
public class UserInfo extends FNUser {
    public int age;
    public int level;
    public String addr;
    public String desc;
    public String ext;
}
