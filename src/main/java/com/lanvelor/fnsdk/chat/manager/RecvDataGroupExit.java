/*
 * Holds a received group exit notice; the constructor fills ret, groupid and uid from the JSON
 * text.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 退群 (103010) */
public class RecvDataGroupExit extends FNParams {
    public int ret;
    public String groupid;
    public String uid;

    RecvDataGroupExit(String json) {
        fromJson(json);
    }
}
