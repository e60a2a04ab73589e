/*
 * Contact record with a uuid check and a merge that keeps the known nickname and avatar.
 */
package com.lanvelor.fnsdk.chat.entity;

import com.lanvelor.fnsdk.chat.sdk.login.entity.MinUser;

/** 联系人 */
public class FNUser extends MinUser {

    public boolean hasValidUuid() {
        // Rejects null, blank, and the literal text "null".
        return uuid != null && uuid.trim().length() > 0 && !"null".equals(uuid);
    }

    /** 复制另一用户的信息, 对方昵称头像为空时保留自己的 */
    public void cloneFrom(FNUser user) {
        // uuid and sex are always overwritten; nick and avatar only when the other user's value is
        // not blank.
        uuid = user.uuid;
        if (user.nick != null && user.nick.trim().length() > 0) {
            nick = user.nick;
        }
        if (user.avatar != null && user.avatar.trim().length() > 0) {
            avatar = user.avatar;
        }
        sex = user.sex;
    }
}
