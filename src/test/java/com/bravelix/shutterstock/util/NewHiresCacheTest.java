/*
 * Tests NewHiresCache against a report and home folder in a temporary folder, set through system
 * properties, checking the returned XML, the photo files and what stays cached.
 */
package com.bravelix.shutterstock.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewHiresCacheTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File report(String xml) throws IOException {
		// Each test gets a new temporary root, so photo folders never carry over between tests.
		System.setProperty("bravelix.home", folder.getRoot() + "/home");
		File report = folder.newFile();
		FileUtils.writeStringToFile(report, xml, "UTF-8");
		System.setProperty("workday.url", report.toURI().toString());
		return report;
	}

	/**
	 * The name element repeats the file name, and a null photo omits the photo element, as for
	 * joe.jpg.
	 */
	private static String entry(String fileName, String photo) {
		return "<e><name>" + fileName + "</name>\n<fileName>" + fileName + "</fileName>\n"
				+ (photo == null ? "" : "<photo>" + Base64.encodeBase64String(photo.getBytes()) + "</photo>")
				+ "</e>\n";
	}

	@Test
	public void loadWritesPhotosAndCachesXmlWithoutThem() throws Exception {
		File photos = new File(folder.getRoot(), "home/shutterstock-newhires/photos");
		FileUtils.writeStringToFile(new File(photos, "old.jpg"), "old", "UTF-8");
		File report = report("<r>\n" + entry("ann.jpg", "Ann's photo") + entry("bob.jpg", "Bob's photo")
				+ entry("../outside.jpg", "outside") + entry("joe.jpg", null) + "</r>");

		String xml = NewHiresCache.getNewHires("test.job");
		assertTrue(xml, xml.contains("<name>ann.jpg</name>") && xml.contains("<fileName>bob.jpg</fileName>")
				&& xml.contains("<fileName>joe.jpg</fileName>"));
		assertFalse(xml, xml.contains("<photo>"));
		assertArrayEquals("Ann's photo".getBytes(), FileUtils.readFileToByteArray(new File(photos, "ann.jpg")));
		assertArrayEquals("Bob's photo".getBytes(), FileUtils.readFileToByteArray(new File(photos, "bob.jpg")));
		// Two files: old.jpg is gone, joe.jpg had no photo, and ../outside.jpg was not written
		// there.
		assertEquals(2, photos.list().length);
		assertFalse(new File(photos, "../outside.jpg").exists());

		FileUtils.writeStringToFile(report, "<r/>", "UTF-8");
		// With the report now empty, the same key still gives the first XML, so the value comes
		// from the cache and not from a reread.
		assertEquals(xml, NewHiresCache.getNewHires("test.job"));
	}

	@Test
	public void malformedReportLoadsEmptyString() throws Exception {
		File report = report("<r>\n" + entry("ann.jpg", "Ann's photo") + "</r>");
		NewHiresCache.getNewHires("test.good");
		FileUtils.writeStringToFile(report, "<r><e>", "UTF-8");
		assertEquals("", NewHiresCache.getNewHires("test.malformed"));
		// A failed load leaves photos from the earlier load in place.
		assertTrue(new File(folder.getRoot(), "home/shutterstock-newhires/photos/ann.jpg").exists());
		FileUtils.writeStringToFile(report, "<r/>", "UTF-8");
		// The empty result was not kept for this key: once the report is fixed, the same key loads
		// it again.
		assertTrue(NewHiresCache.getNewHires("test.malformed").contains("<r/>"));
	}

}
