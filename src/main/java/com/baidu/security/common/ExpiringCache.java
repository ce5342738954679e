/*
 * Synchronized key-value cache whose entries expire ttl milliseconds after put. Expired entries
 * are dropped lazily on get or by LruMap's eviction, which also caps the cache at 200 entries.
 */
package com.baidu.security.common;

import java.util.Map;

public final class ExpiringCache {
	private final Map map = new LruMap(this, 200);

	public ExpiringCache(int i) {

	}

	public final synchronized Object get(Object key) {
		long now = System.currentTimeMillis();
		Object value = null;
		CacheEntry entry = (CacheEntry) map.get(key);
		if (entry == null)
			value = null;
		else if (entry.getExpiresAt() < now) {
			map.remove(key);
			value = null;
		} else {
			value = entry.getValue();
		}
		return value;
	}

	public final synchronized void put(Object key, Object value, long ttl) {
		CacheEntry entry = new CacheEntry(this, value,
				System.currentTimeMillis() + ttl);
		map.put(key, entry);
	}
}
