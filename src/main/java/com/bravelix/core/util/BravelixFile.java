package com.bravelix.core.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class BravelixFile {

	/**
	 * The system property bravelix.home, else the bravelix folder in the user's home.
	 */
	public static String getBravelixHomeFolder() {
		return System.getProperty("bravelix.home", System.getProperty("user.home") + "/bravelix");
	}

	public static void ensurePathExists(File path) throws IOException {
		FileUtils.forceMkdir(path);
	}

}
