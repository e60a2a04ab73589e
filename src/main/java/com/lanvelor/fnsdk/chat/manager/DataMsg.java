/*
 * Single-chat message record filled from a JSON string through the inherited fromJson. Its
 * constructors are package-private, so only code in this package creates it.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 单聊消息 (102000), msgdata 为 FNMsg 的 json */
public class DataMsg extends FNParams {
    public String fromuid;
    public String fromname;
    public String touid;
    public String msgid;
    public String msgdata;
    public int msgtype;

    DataMsg() {
    }

    DataMsg(String json) {
        fromJson(json);
    }
}
