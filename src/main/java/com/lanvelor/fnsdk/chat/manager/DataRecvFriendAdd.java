/*
 * Parsed result of a friend-add request. ret is compared with the RET_ constants: 0 passes, 1
 * means already friends, and negative values are failures.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 添加好友的结果 (101001) */
public class DataRecvFriendAdd extends FNParams {
    static final int RET_PASS = 0;
    static final int RET_ALREADY_FRIEND = 1;
    static final int RET_SERVER_BUSY = -1;
    static final int RET_USER_NOT_EXIST = -2;

    public int ret;
    public String uid;
    public String name;
    public String msg;

    DataRecvFriendAdd(String json) {
        fromJson(json);
    }
}
