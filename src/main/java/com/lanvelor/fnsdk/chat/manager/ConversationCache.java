/*
 * Conversation set that admits only conversations with a non-blank id that it does not already
 * hold. When a conversation with the same id is already stored, the stored object is updated in
 * place through cloneFrom and the add returns false, so each convsId appears once.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.Logger;
import com.lanvelor.fnsdk.chat.entity.FNConversation;

import java.util.Comparator;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
class ConversationCache extends SortedCache {
    final SessionCache hub;

    ConversationCache(SessionCache sessionCache, Comparator comparator) {
        super(comparator);
        hub = sessionCache;
    }

    /**
     * The scan goes over every item because the set is ordered by time, not id, and so cannot find
     * a match by id directly.
     */
    boolean addConversation(FNConversation tmpconv) {
        if (tmpconv.convsId == null || tmpconv.convsId.trim().length() == 0) {
            Logger.info("add convs cache cancel: convsId is empty");
            return false;
        }
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            FNConversation convs = (FNConversation) iterator.next();
            if (convs.convsId.equals(tmpconv.convsId)) {
                convs.cloneFrom(tmpconv);
                Logger.info("add convs cache cancel: already has " + tmpconv.convsId);
                return false;
            }
        }
        return true;
    }

    @Override
    boolean accept(Object obj) {
        return addConversation((FNConversation) obj);
    }
}
