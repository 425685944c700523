// Stand-in for the wiki host's cache API (no registry here serves it): how long entries live and how many stay.
package com.atlassian.cache;

public class CacheSettings {

	final Long expireAfterAccessMillis;
	final Integer maxEntries;

	CacheSettings(Long expireAfterAccessMillis, Integer maxEntries) {
		this.expireAfterAccessMillis = expireAfterAccessMillis;
		this.maxEntries = maxEntries;
	}

}
