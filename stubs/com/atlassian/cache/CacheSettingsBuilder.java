// Stand-in for the wiki host's cache API (no registry here serves it): builds CacheSettings.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

public class CacheSettingsBuilder {

	private Long expireAfterAccessMillis;
	private Integer maxEntries;

	/**
	 * There is one node here, so a remote cache is a local one.
	 */
	public CacheSettingsBuilder remote() {
		return this;
	}

	public CacheSettingsBuilder expireAfterAccess(long expireAfterAccess, TimeUnit unit) {
		expireAfterAccessMillis = unit.toMillis(expireAfterAccess);
		return this;
	}

	public CacheSettingsBuilder maxEntries(int maxEntries) {
		this.maxEntries = maxEntries;
		return this;
	}

	public CacheSettings build() {
		return new CacheSettings(expireAfterAccessMillis, maxEntries);
	}

}
