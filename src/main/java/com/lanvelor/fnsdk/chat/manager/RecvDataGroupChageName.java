/*
 * Receives a group rename notice; the constructor fills the public fields from the JSON text
 * through the inherited fromJson.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 改群名 (103006) */
public class RecvDataGroupChageName extends FNParams {
    static final int CODE_SUCC = 0;

    public int ret;
    public String groupid;
    public String groupname;
    public String fromuid;
    public String fromname;

    RecvDataGroupChageName(String json) {
        fromJson(json);
    }
}
