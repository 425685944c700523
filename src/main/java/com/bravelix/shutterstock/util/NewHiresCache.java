/*
 * Builds a cached new-hires XML string. On a cache miss, the loader fetches the XML file from
 * WorkdayReader and parses it with external entities disabled. It then writes each Base64 photo
 * that follows a fileName element into a photos folder under the home folder, strips that photo
 * data and serializes what remains. getCache creates the cache through Confluence's cache manager
 * on its first call; getNewHires reads through it. The loader ignores the key it is given, so
 * every key loads the same document.
 */
package com.bravelix.shutterstock.util;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheSettings;
import com.atlassian.cache.CacheSettingsBuilder;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NewHiresCache {

	public static final String NEW_HIRES_CACHE_KEY = "com.bravelix.shutterstock.newhires.shutterstock-newhires.cache.xml";

	public static final String NEWHIRES_PHOTO_DIRECTORY = "/shutterstock-newhires/photos/";
	/**
	 * Matches fileName elements nested at least two levels below the document element, such as
	 * root/hire/fileName.
	 */
	private static final String XPATH_QUERY = "//*/*/fileName";

	/**
	 * Null until the first getCache call, which stores the created cache here for reuse by later
	 * calls.
	 */
	protected static Cache<String, String> cache = null;

	/**
	 * Entries expire 24 hours after their last access, and at most 50 are kept.
	 */
	protected static CacheSettings cacheSettings = new CacheSettingsBuilder()
			.remote().expireAfterAccess(24, TimeUnit.HOURS).maxEntries(50)
			.build();

	protected static Cache<String, String> getCache() {
		if (cache == null) {
			cache = Confluence
					.getCacheManager()
					.getCache(
							Confluence
									.getText("com.bravelix.shutterstock.newhires.shutterstock-newhires.cache"),
							new CacheLoader<String, String>() {
								@Override
								public String load(String cacheKey) {
									String buffer = "";
									try {
										// Resolved here so that old photos can be cleared before
										// new ones are written.
										File photosDirectory = new File(
												BravelixFile.getBravelixHomeFolder()
														+ NEWHIRES_PHOTO_DIRECTORY);
										File xmlFile = WorkdayReader
												.getShutterstockNewHiresXml();
										DocumentBuilderFactory dbFactory = DocumentBuilderFactory
												.newInstance();
										// Do not resolve external entities or DTDs from the incoming XML
										dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
										dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
										dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
										dbFactory.setExpandEntityReferences(false);
										DocumentBuilder dBuilder = dbFactory
												.newDocumentBuilder();
										Document document = dBuilder.parse(xmlFile);
										if(photosDirectory.isDirectory()){
											// Photos from the previous load are deleted once the new
											// XML is fetched and parsed, so the folder holds only the
											// photos named in the latest XML.
											FileUtils.cleanDirectory(photosDirectory);
										}
										document.normalizeDocument();
										XPath xpath = XPathFactory.newInstance()
												.newXPath();
										XPathExpression expression = xpath
												.compile(XPATH_QUERY);
										NodeList nodeList = (NodeList) expression
												.evaluate(document,
														XPathConstants.NODESET);
										// Each matched fileName is paired with its photo by
										// sibling position, not by element name.
										for (int i = 0; i < nodeList.getLength(); i++) {
											Node fileName = nodeList.item(i);
											// The photo element follows fileName, past the whitespace text node between them
											Node nextSibling = fileName != null ? fileName
													.getNextSibling() : null;
											Node photoContent = nextSibling != null ? nextSibling
													.getNextSibling() : null;
											// Entries without a second following sibling are left
											// in place and write no photo.
											if (fileName != null
													&& photoContent != null) {
												decodeImages(
														fileName.getTextContent(),
														photoContent
																.getTextContent());
												// Keep the encoded image data out of the cached XML
												photoContent
														.getParentNode()
														.removeChild(
																photoContent);
											}
										}

										// A default transformer serializes the DOM, which has
										// already had its photo elements removed, into the string
										// that gets cached.
										Transformer t = TransformerFactory
												.newInstance()
												.newTransformer();
										StreamResult result = new StreamResult(
												new StringWriter());
										t.transform(new DOMSource(document),
												result);
										buffer = result.getWriter().toString();
									} catch (SAXException e) {
										BravelixLog.logError("" + e);
									} catch (ParserConfigurationException e) {
										BravelixLog.logError("" + e);
									} catch (IOException e) {
										BravelixLog.logError("" + e);
									} catch (XPathExpressionException e) {
										BravelixLog.logError("" + e);
									} catch (TransformerConfigurationException e) {
										BravelixLog.logError("" + e);
									} catch (TransformerException e) {
										BravelixLog.logError("" + e);
									}
									// After any parse, I/O, XPath or transform failure the error
									// is logged and the empty string is returned; getNewHires
									// does not keep it.
									return buffer;
								}
							}, cacheSettings);
		}
		return cache;
	}

	/**
	 * Returns the cached XML for the key, running the loader first if the key is absent.
	 */
	public static String getNewHires(String cacheKey) {
		String newHires = getCache().get(cacheKey);
		// An empty string marks a failed load; evicting it makes the next call run the loader
		// again instead of serving the empty value for up to 24 hours.
		if (newHires.length() == 0) {
			getCache().remove(cacheKey);
		}
		return newHires;
	}

	/**
	 * Decodes one Base64 photo and writes it under the given file name inside the photos folder;
	 * an IOException here reaches the loader's catch and aborts the whole load.
	 */
	private static void decodeImages(String fileName, String photoContent)
			throws IOException {
		File photosDirectory = new File(BravelixFile.getBravelixHomeFolder()
				+ NEWHIRES_PHOTO_DIRECTORY);
		// The folder may not exist yet, because the loader only cleans it when it is already a
		// directory.
		BravelixFile.ensurePathExists(photosDirectory);
		File photoFile = new File(photosDirectory, fileName);
		// The trailing separator keeps a sibling folder whose name shares the prefix from passing
		// the check. For example, "../x.jpg" resolves to shutterstock-newhires/x.jpg, which lacks
		// the photos/ prefix and is rejected.
		String photosPath = photosDirectory.getCanonicalPath() + File.separator;
		if (!photoFile.getCanonicalPath().startsWith(photosPath)) {
			BravelixLog.logError("Photo file name is outside the photos folder: " + fileName);
			return;
		}
		byte[] data = Base64.decodeBase64(photoContent);
		OutputStream stream = new FileOutputStream(photoFile);
		// The finally block closes the stream even when the write fails, and the exception still
		// propagates.
		try {
			stream.write(data);
		} finally {
			stream.close();
		}
	}

}
