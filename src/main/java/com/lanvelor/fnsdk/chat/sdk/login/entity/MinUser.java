/*
 * Plain data holder for a user's id, nickname, avatar and sex, with the rest of its behavior taken
 * from FNParams.
 */
package com.lanvelor.fnsdk.chat.sdk.login.entity;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 用户基本信息 */
public class MinUser extends FNParams {
    public String uuid;
    public String nick;
    public String avatar;
    public int sex;     // 1 男, 2 女
}
