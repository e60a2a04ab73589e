/*
 * User set that admits only users with a non-blank uuid that it does not already hold. For a known
 * uuid, the stored user is taken out, updated from the new one and put back, so its place follows
 * the new nickname.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.Comparator;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class UserCache extends SortedCache {
    final SessionCache hub;

    UserCache(SessionCache sessionCache, Comparator comparator) {
        super(comparator);
        hub = sessionCache;
    }

    boolean addUser(final FNUser user) {
        if (user.uuid == null || user.uuid.trim().length() == 0) {
            Logger.info("add user cache cancel: uid is empty");
            return false;
        }
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            FNUser existuser = (FNUser) iterator.next();
            if (existuser.uuid.equals(user.uuid)) {
                // 昵称是排序键: 先移出再放回
                iterator.remove();
                existuser.cloneFrom(user);
                // This add goes back through accept and addUser, which no longer finds the uuid,
                // so it is inserted. The method returns right away because the iterator cannot be
                // used after the set changes.
                items.add(existuser);
                Logger.info("add user cache cancel: already has " + user.uuid);
                return false;
            }
        }
        return true;
    }

    @Override
    boolean accept(Object obj) {
        return addUser((FNUser) obj);
    }
}
