/*
 * Holds a received kick notice. The constructor fills its fields from JSON, and uids stays as JSON
 * text for the receiver to parse.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 踢人 (103012); uids 为 [{uid,name}] 的 json 文本 */
public class RecvDataGroupKick extends FNParams {
    static final int CODE_SUCC = 0;

    public int ret;
    public String groupid;
    public String fromuid;
    public String fromname;
    public String uids;
    public String msg;

    RecvDataGroupKick(String json) {
        fromJson(json);
    }
}
