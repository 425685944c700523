// Stand-in for the wiki host's cache API (no registry here serves it): a cache that loads its misses.
package com.atlassian.cache;

import com.github.benmanes.caffeine.cache.LoadingCache;

public class Cache<K, V> {

	private final LoadingCache<K, V> cache;

	Cache(LoadingCache<K, V> cache) {
		this.cache = cache;
	}

	public V get(K key) {
		return cache.get(key);
	}

	public void remove(K key) {
		cache.invalidate(key);
	}

}
