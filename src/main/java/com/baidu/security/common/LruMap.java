/*
 * Access-ordered LinkedHashMap backing ExpiringCache, with size-capped and expiry-based eviction.
 */
package com.baidu.security.common;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {
    final ExpiringCache owner;
	public LruMap(ExpiringCache owner, int maxSize) {
        super(64, 1.0F, true);
        this.owner = owner;
		this.maxSize = maxSize;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
        boolean removeEldest;

        if(size() > maxSize) {
            removeEldest = true;
        } else {
            long cur = System.currentTimeMillis();
            removeEldest =  ((CacheEntry)entry.getValue()).getExpiresAt() < cur;
        }

        return removeEldest;
	}

	private int maxSize;
}
