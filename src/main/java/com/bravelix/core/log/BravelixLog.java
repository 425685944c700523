/*
 * Sends error messages at SEVERE level to the java.util.logging logger named com.bravelix.
 */
package com.bravelix.core.log;

import java.util.logging.Logger;

public class BravelixLog {

	private static final Logger logger = Logger.getLogger("com.bravelix");

	public static void logError(String message) {
		logger.severe(message);
	}

}
