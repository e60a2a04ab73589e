/*
 * Map from uuid to FNUser that backs ChatStore's user lookups. For a known uuid, cacheUsers merges
 * into the stored object: nick and avatar change only when the incoming value is non-blank, while
 * sex is always overwritten. An unknown uuid stores the incoming object itself.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused","rawtypes","unchecked"})
class UserMemoryCache {
    private HashMap usersById = new HashMap();

    public FNUser getUser(String userId) {
        return (FNUser) usersById.get(userId);
    }

    public void cacheUsers(List list) {
        // A null or empty list does nothing.
        if (list != null && list.size() != 0) {
            for (FNUser user : (List<FNUser>) list) {
                Logger.info("cache user : " + user.toString());
                String uid = user.uuid;
                if (usersById.containsKey(uid)) {
                    FNUser existuser = (FNUser) usersById.get(user.uuid);
                    // A stored nick A stays A when the incoming nick is blank.
                    if (user.nick != null && user.nick.trim().length() > 0) {
                        existuser.nick = user.nick;
                    }
                    if (user.avatar != null && user.avatar.trim().length() > 0) {
                        existuser.avatar = user.avatar;
                    }
                    existuser.sex = user.sex;
                    usersById.put(uid, existuser);
                } else {
                    usersById.put(uid, user);
                }
            }
        }
    }

    public void deleteUser(String userId) {
        Logger.info("delete user : " + userId);
        usersById.remove(userId);
    }
}
