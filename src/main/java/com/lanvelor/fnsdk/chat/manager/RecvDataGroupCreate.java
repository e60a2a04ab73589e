/*
 * Carries a group creation result. The constructor fills the public fields from JSON through the
 * inherited fromJson, and uids stays as raw JSON text for the receiver to parse.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 建群结果 (103002); uids 为 [{uid,name}] 的 json 文本 */
public class RecvDataGroupCreate extends FNParams {
    static final int CODE_SUCC = 0;

    public int ret;
    public String groupid;
    public String groupname;
    public String owneruid;
    public String fromuid;
    public String fromname;
    public String uids;

    RecvDataGroupCreate(String json) {
        fromJson(json);
    }
}
