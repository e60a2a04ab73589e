/*
 * Holds a TreeSet ordered by the given comparator whose add asks accept first. Here accept admits
 * everything; subclasses override it to filter or merge entries.
 */
package com.lanvelor.fnsdk.chat.manager;

import java.util.Comparator;
import java.util.TreeSet;

@SuppressWarnings({"unchecked","rawtypes"})
class SortedCache {
    final TreeSet items;

    public SortedCache(Comparator comparator) {
        items = new SortedCacheSet(this, comparator);
    }

    boolean accept(Object obj) {
        return true;
    }
}
