package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNConversation;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class ConversationComparator implements Comparator {
    public int compareConversations(FNConversation convs1, FNConversation convs2) {
        int compk = 0;
        if (convs1 != null && convs1.convsId.trim().length() != 0 && convs2 != null && convs2.convsId.trim().length() != 0) {
            if (convs1.convsId.equals(convs2.convsId)) {
                compk = 0;
            } else {
                compk = Long.compare(convs2.time, convs1.time);
                if (compk == 0) {
                    compk = -1;
                }
            }
        }
        return compk;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareConversations((FNConversation) obj1, (FNConversation) obj2);
    }
}
