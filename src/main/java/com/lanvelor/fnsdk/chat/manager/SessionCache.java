/*
 * Holds the in-memory sorted caches of users and conversations, keyed by entity class, plus one
 * shared UserMemoryCache. The map stays empty until resetAll or resetCache fills it. Each reset
 * empties the old sets before installing fresh caches.
 */
package com.lanvelor.fnsdk.chat.manager;

import android.content.Context;

import com.lanvelor.fnsdk.chat.entity.FNConversation;
import com.lanvelor.fnsdk.chat.entity.FNUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class SessionCache {
	
	private static SessionCache instance = new SessionCache();
	
	private SessionCache() {
		
	}
	
	public static SessionCache getInstance() {
		return instance;
	}
	
	/**
	 * Static and keyed by entity class; after a reset it holds exactly FNUser.class and
	 * FNConversation.class.
	 */
	private static final Map cacheMap = new HashMap();
	
	private static final UserMemoryCache cacheStore = new UserMemoryCache();
	
	public TreeSet getCacheSet(Class cls) {
		SortedCache cs =
				(SortedCache)cacheMap.get(cls);
		// Returns the live set, not a copy. It is null before the first reset and for any class
		// other than the two registered.
		return cs == null ? null : cs.items;
	}
	
	public List getCacheList(Class cls) {
		// Copies the live set into a new list in the set's sort order. With no cache for cls this
		// throws NullPointerException, so call it only after a reset.
		return new ArrayList(getCacheSet(cls));
	}
	
	public void resetAll() {
		TreeSet ts = getCacheSet(FNUser.class);
		if (ts != null) {
			// Old sets are cleared first, so anyone still holding one sees it empty rather than
			// holding stale entries.
			ts.clear();
		}
		
		ts = getCacheSet(FNConversation.class);
		if (ts != null) {
			ts.clear();
		}
		
		cacheMap.clear();
		cacheMap.put(FNUser.class, new UserCache(instance, new UserNameComparator()));
		cacheMap.put(FNConversation.class, new ConversationCache(instance, new ConversationComparator()));
	}
	
	public UserMemoryCache getStore() {
		return cacheStore;
	}

	public void resetCache(Context context) {
		resetAll();
	}

}
