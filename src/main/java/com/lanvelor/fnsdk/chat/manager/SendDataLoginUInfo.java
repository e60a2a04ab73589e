/*
 * User block nested in SendDataLogin as uinfo; sex, age and level are ints, and the other fields
 * are strings.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录用户的资料 */
public class SendDataLoginUInfo extends FNParams {
    public String uid;
    public String name;
    public String headimg;
    public int sex;
    public int age;
    public int level;
    public String addr;
    public String desc;
    public String ext;
}
