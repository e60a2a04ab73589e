package com.lanvelor.fnsdk.chat;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 异步结果回调, code 1 成功, -1 失败 */
public interface FNCallback {
    void callback(int code, String msg, FNParams params);
}
