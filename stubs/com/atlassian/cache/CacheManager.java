// Stand-in for the wiki host's cache API (no registry here serves it): one cache a name, kept by Caffeine.
package com.atlassian.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.github.benmanes.caffeine.cache.Caffeine;

/**
 * Atlassian's CacheManager is an interface the host supplies; this stub is a class, so Confluence
 * can construct one.
 */
public class CacheManager {

	private final Map<String, Cache<?, ?>> caches = new HashMap<String, Cache<?, ?>>();

	@SuppressWarnings("unchecked")
	public synchronized <K, V> Cache<K, V> getCache(String name, final CacheLoader<K, V> loader,
			CacheSettings settings) {
		Cache<K, V> cache = (Cache<K, V>) caches.get(name);
		if (cache == null) {
			Caffeine<Object, Object> builder = Caffeine.newBuilder();
			if (settings.expireAfterAccessMillis != null) {
				builder.expireAfterAccess(settings.expireAfterAccessMillis, TimeUnit.MILLISECONDS);
			}
			if (settings.maxEntries != null) {
				builder.maximumSize(settings.maxEntries);
			}
			cache = new Cache<K, V>(builder.build(new com.github.benmanes.caffeine.cache.CacheLoader<K, V>() {
				@Override
				public V load(K key) {
					return loader.load(key);
				}
			}));
			caches.put(name, cache);
		}
		return cache;
	}

}
