/*
 * Outgoing kick request naming the group and a JSON array of members to remove.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

import org.json.JSONArray;

/** 踢人 (103011) */
public class SendDataGroupKick extends FNParams {
    public String groupid;
    public JSONArray uids;
}
