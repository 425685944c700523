/*
 * Shares one process-wide CacheManager and the i18n message bundle, both created at class load.
 */
package com.bravelix.core.confluence;

import java.util.ResourceBundle;

import com.atlassian.cache.CacheManager;

public class Confluence {

	private static final CacheManager cacheManager = new CacheManager();

	private static final ResourceBundle text = ResourceBundle.getBundle("i18n");

	public static CacheManager getCacheManager() {
		return cacheManager;
	}

	public static String getText(String key) {
		// A missing key throws MissingResourceException.
		return text.getString(key);
	}

}
