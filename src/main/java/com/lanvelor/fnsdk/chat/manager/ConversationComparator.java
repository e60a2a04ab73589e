/*
 * Orders conversations newest first by time, then by convsId ascending when times are equal. Two
 * conversations with the same convsId compare as 0, so a TreeSet keeps only one of them.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.entity.FNConversation;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class ConversationComparator implements Comparator {
    public int compareConversations(FNConversation convs1, FNConversation convs2) {
        int compk = 0;
        // A null conversation or a blank id makes the result 0, so the set treats it as equal to
        // the other. With times 200 and 100, Long.compare(100, 200) is -1, which puts the 200 one
        // first.
        if (convs1 != null && convs1.convsId.trim().length() != 0 && convs2 != null && convs2.convsId.trim().length() != 0) {
            if (convs1.convsId.equals(convs2.convsId)) {
                compk = 0;
            } else {
                compk = Long.compare(convs2.time, convs1.time);
                if (compk == 0) {
                    compk = convs1.convsId.compareTo(convs2.convsId);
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
