package com.lorlator.appl.course.packaging;

import com.lorlator.util.archive.Archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;

/** Reads the files of a content package archive. */
public final class requiredLicenses {
	private requiredLicenses() {
	}

	/** A file read from the archive: its path in the archive and its bytes. */
	public static final class ExtractedFile {
		private final String name;
		private final byte[] content;

		public ExtractedFile(String name, byte[] content) {
			this.name = name;
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public byte[] getContent() {
			return content;
		}
	}

	/**
	 * The files of the archive, by path, that match a pattern of the include list (all files when it is empty)
	 * and no pattern of the exclude list (wildcards * and ?, case-insensitive). When lenient, an entry that
	 * can't be read is skipped; otherwise its error is thrown.
	 */
	public static Map<String, ExtractedFile> extractFiles(Archive archive, List<String> includeList,
			List<String> excludeList, boolean lenient) throws IOException {
		// Keeps the archive's entry order, so callers see the files in the order they are stored.
		Map<String, ExtractedFile> files = new LinkedHashMap<>();
		ZipFile zip = archive.getZipFile();
		for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();
			// Directories are never returned. A null or empty include list admits every file, and
			// a null or empty exclude list excludes none.
			if (entry.isDirectory() || (includeList != null && !includeList.isEmpty() && !matches(name, includeList))
					|| (excludeList != null && matches(name, excludeList))) {
				continue;
			}
			// try-with-resources closes each entry stream even when reading it fails.
			try (InputStream in = zip.getInputStream(entry)) {
				// When two entries share a name, the one read later keeps its bytes.
				files.put(name, new ExtractedFile(name, IOUtils.toByteArray(in)));
			} catch (IOException e) {
				// When lenient, the unreadable entry is simply left out of the result.
				if (!lenient) {
					throw e;
				}
			}
		}
		return files;
	}

	private static boolean matches(String name, List<String> patterns) {
		for (String pattern : patterns) {
			// The pattern covers the whole path, e.g. *.xml matches dir/a.XML.
			if (FilenameUtils.wildcardMatch(name, pattern, IOCase.INSENSITIVE)) {
				return true;
			}
		}
		return false;
	}
}
