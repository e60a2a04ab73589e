/*
 * Group-chat message: the single-chat fields plus group id and name, parsed the same way.
 */
package com.lanvelor.fnsdk.chat.manager;

/** 群聊消息 (103000) */
public class DataMsgGroup extends DataMsg {
    public String groupid;
    public String groupname;

    DataMsgGroup() {
    }

    DataMsgGroup(String json) {
        fromJson(json);
    }
}
