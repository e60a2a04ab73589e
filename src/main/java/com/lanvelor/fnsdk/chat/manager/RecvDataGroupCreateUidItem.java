/*
 * One member entry, with a uid and a name, from a group message's uids list.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNParams;

public class RecvDataGroupCreateUidItem extends FNParams {
    public String uid;
    public String name;
}
