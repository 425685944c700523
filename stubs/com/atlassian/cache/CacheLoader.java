// Stand-in for the wiki host's cache API (no registry here serves it): what a cache calls on a miss.
package com.atlassian.cache;

public interface CacheLoader<K, V> {

	V load(K key);

}
