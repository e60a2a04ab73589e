/*
 * Outgoing request for a user to leave the named group.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 退群 (103009) */
public class SendDataGroupExit extends FNParams {
    public String uid;
    public String groupid;
}
