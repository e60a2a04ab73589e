/*
 * Parses an invite notice with the same fields and parsing as RecvDataGroupCreate.
 */
package com.lanvelor.fnsdk.chat.manager;

/** 拉人进群 (103004), uids 为新成员 */
public class RecvDataGroupInvite extends RecvDataGroupCreate {

    RecvDataGroupInvite(String json) {
        super(json);
    }
}
