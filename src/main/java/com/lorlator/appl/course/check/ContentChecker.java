package com.lorlator.appl.course.check;

import com.lorlator.command.ValidationException;
import com.lorlator.util.file.PackageArchive;
import com.lorlator.util.upload.UploadResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Finds the content structures (organizations) that the manifests of a content package declare. */
public class ContentChecker {

	private static final String MANIFEST = "imsmanifest.xml";

	/**
	 * The organization identifiers of each manifest of the package, by the manifest's path; manifests are
	 * read when they match a pattern of the include list (all when it is empty) and none of the exclude list
	 * (wildcards, case-insensitive). When lenient, a manifest that can't be parsed is skipped; otherwise the
	 * errors of all such manifests are thrown together. An empty map means the package declares no structure.
	 */
	public static Map<String, List<String>> findStructures(PackageArchive archive, List<String> includeList,
			List<String> excludeList, boolean lenient) throws IOException, ValidationException {
		// Keeps the manifests in the archive's entry order.
		Map<String, List<String>> structures = new LinkedHashMap<>();
		UploadResult result = new UploadResult();
		ZipFile zip = archive.getZipFile();
		for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();
			// Only files named imsmanifest.xml are read, in any folder and in any case. A null or
			// empty include list admits all, and a null exclude list rejects none.
			if (entry.isDirectory() || !FilenameUtils.getName(name).equalsIgnoreCase(MANIFEST)
					|| (includeList != null && !includeList.isEmpty() && !matches(name, includeList))
					|| (excludeList != null && matches(name, excludeList))) {
				continue;
			}
			try (InputStream in = zip.getInputStream(entry)) {
				// The "*" namespace matches organization elements in any namespace, which needs
				// the namespace-aware builder.
				NodeList organizations = newBuilder().parse(in).getElementsByTagNameNS("*", "organization");
				List<String> ids = new ArrayList<>();
				for (int i = 0; i < organizations.getLength(); i++) {
					ids.add(((Element) organizations.item(i)).getAttribute("identifier"));
				}
				// Manifests without organizations are left out, so an empty map means no structure
				// anywhere.
				if (!ids.isEmpty()) {
					structures.put(name, ids);
				}
			} catch (SAXException | ParserConfigurationException e) {
				// Only parse errors are collected. An IOException leaves the method at once.
				if (!lenient) {
					result.getErrors().add(name + ": " + e.getMessage());
				}
			}
		}
		// Every manifest is read before failing, so one exception lists all unparsable manifests.
		if (!result.getErrors().isEmpty()) {
			throw new ValidationException(result);
		}
		return structures;
	}

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// A manifest with a DOCTYPE fails to parse, and is then skipped or reported like any
		// other.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder();
	}

	private static boolean matches(String name, List<String> patterns) {
		for (String pattern : patterns) {
			// Patterns match the full entry path, not only the file name.
			if (FilenameUtils.wildcardMatch(name, pattern, IOCase.INSENSITIVE)) {
				return true;
			}
		}
		return false;
	}
}
