/*
 * Immutable pairing of a cached value with the absolute millisecond time after which ExpiringCache
 * and LruMap treat it as expired.
 */
package com.baidu.security.common;

final class CacheEntry {
    final ExpiringCache owner;
	private final Object value;
	private final long expireAt;
	public CacheEntry(ExpiringCache owner, Object value, long expireAt) {
        this.owner = owner;
		this.expireAt = expireAt;
		this.value = value;
	}

	public final long getExpiresAt() {
		return expireAt;
	}

	public final Object getValue() {
		return value;
	}
}
