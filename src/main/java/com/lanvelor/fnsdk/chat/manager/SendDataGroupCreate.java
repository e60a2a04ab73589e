/*
 * Outgoing group creation request: the sender's uid plus a JSON array of member uids.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

import org.json.JSONArray;

/** 建群 (103001), uids 含自己 */
public class SendDataGroupCreate extends FNParams {
    public String fromuid;
    public JSONArray uids;
}
