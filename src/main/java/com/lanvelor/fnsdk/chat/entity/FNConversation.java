/*
 * Conversation record with helpers that build and split ids of the form type_chatId.
 */
package com.lanvelor.fnsdk.chat.entity;

import com.lanvelor.fnsdk.chat.sdk.msg.entity.FNMsg;

import java.lang.reflect.Field;

/** 会话, convsId 为 "<chattype>_<chatId>" */
public class FNConversation extends FNParams {
    public String convsId;
    public String chatId;
    public String convsName;
    public String ownerId;
    public int type;            // 1 单聊, 3 群聊
    public int unreadCount;
    public long time;
    public FNMsg latestMsg;
    public boolean isShow = true;
    public boolean isNotify = true;
    public boolean isTop;
    public boolean isDel;
    public boolean isSelected;

    /** 已是会话id时原样返回 */
    public static String makeConvsId(String id, int type) {
        String prefix = type + "_";
        // Example: id "42" with type 1 gives "1_42"; "1_42" comes back unchanged; a null id gives
        // "1_null".
        return id != null && id.startsWith(prefix) ? id : prefix + id;
    }

    public static String getChatId(String convsId) {
        // Splits at the first underscore, so "3_a_b" gives "a_b". An id with no underscore, or
        // null, is returned as is.
        int idx = convsId == null ? -1 : convsId.indexOf('_');
        return idx < 0 ? convsId : convsId.substring(idx + 1);
    }

    public String getGroupId() {
        return getChatId(convsId);
    }

    /** 复制全部字段 */
    public void cloneFrom(FNConversation convs) {
        try {
            // Copies each field that FIELDS() returns; object fields are copied as references, so
            // both conversations then share them.
            for (Field f : FIELDS()) {
                f.set(this, f.get(convs));
            }
        } catch (IllegalAccessException e) {
        }
    }
}
