package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 登录结果 (100001): ret 0 成功, -4 被踢; servertime 为秒 */
public class RecvDataLogin extends FNParams {
    public int ret;
    public String token;
    public String servertime;

    RecvDataLogin(String json) {
        fromJson(json);
    }
}
