/*
 * Outgoing group rename request that holds the group id and the new name.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

/** 改群名 (103005) */
public class SendDataGroupChageName extends FNParams {
    public String groupid;
    public String groupname;
}
