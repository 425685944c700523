package com.bravelix.shutterstock.util;

import com.bravelix.core.util.BravelixFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class WorkdayReader {

	/**
	 * Copies the new hires report at the URL in the system property workday.url (http:, https: or
	 * file:) to the home folder and returns that copy.
	 */
	public static File getShutterstockNewHiresXml() throws IOException {
		File xmlFile = new File(BravelixFile.getBravelixHomeFolder()
				+ "/shutterstock-newhires/shutterstock-newhires.xml");
		FileUtils.copyURLToFile(new URL(System.getProperty("workday.url")), xmlFile);
		return xmlFile;
	}

}
