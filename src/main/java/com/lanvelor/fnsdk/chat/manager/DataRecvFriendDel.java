/*
 * Parsed result of a friend deletion; ret equal to RET_OK (0) means success.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 删除好友的结果 (101005) */
public class DataRecvFriendDel extends FNParams {
    static final int RET_OK = 0;

    public int ret;
    public String uid;

    DataRecvFriendDel(String json) {
        fromJson(json);
    }
}
