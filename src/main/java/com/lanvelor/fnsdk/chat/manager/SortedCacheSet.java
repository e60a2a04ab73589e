/*
 * TreeSet whose add defers to the owner's accept, so an element is inserted only when the owner
 * admits it. A rejected add returns false, just as for an element already present.
 */
package com.lanvelor.fnsdk.chat.manager;

import java.util.Comparator;
import java.util.TreeSet;

@SuppressWarnings({"unchecked","rawtypes"})
class SortedCacheSet extends TreeSet {
    final SortedCache owner;

    SortedCacheSet(SortedCache sortedCache, Comparator comparator) {
        super(comparator);
        owner = sortedCache;
    }

    @Override
    public boolean add(Object obj) {
        if (owner.accept(obj)) {
            return super.add(obj);
        }
        return false;
    }
}
