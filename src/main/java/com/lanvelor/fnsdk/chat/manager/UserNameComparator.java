/*
 * Orders users by a lowercase sort key built from the nickname through PinyinConverter, where
 * pinyin tokens add their pinyin and other tokens add their raw text. Ties are broken by uuid, and
 * the same uuid compares as equal.
 */
package com.lanvelor.fnsdk.chat.manager;

import com.lanvelor.fnsdk.chat.util.PinyinConverter;
import com.lanvelor.fnsdk.chat.util.PinyinToken;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.Comparator;
import java.util.List;

@SuppressWarnings("rawtypes")
class UserNameComparator implements Comparator {
    /**
     * A null or empty token list yields an empty key, which sorts before any other name.
     */
    private String toSortKey(String nick) {
        List<PinyinToken> list = PinyinConverter.getInstance().convert(nick);
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (PinyinToken token : list) {
                if (PinyinToken.PINYIN == token.type) {
                    sb.append(token.pinyin);
                } else {
                    sb.append(token.raw);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    public int compareUsers(FNUser user1, FNUser user2) {
        int compk = 0;
        // The uuid is checked first, so one user always compares 0 with itself even after a
        // nickname change. Otherwise keys li and wang give a negative result, and equal keys fall
        // back to uuid order.
        if (user1.uuid.equals(user2.uuid)) {
            compk = 0;
        } else {
            String name1 = toSortKey(user1.nick);
            String name2 = toSortKey(user2.nick);
            compk = name1.compareTo(name2);
            if (compk == 0) {
                compk = user1.uuid.compareTo(user2.uuid);
            }
        }
        return compk;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
    	return compareUsers((FNUser) obj1, (FNUser) obj2);
    }
}
