/*
 * Outgoing invite request giving who invites, into which group, and a JSON array of invitees.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

import org.json.JSONArray;

/** 拉人进群 (103003) */
public class SendDataGroupInvate extends FNParams {
    public String fromuid;
    public String groupid;
    public JSONArray uids;
}
