/*
 * Writes each zip entry handed to it into the target storage, optionally through an encrypting
 * stream. extractEntry turns the entry name into a platform path, rejects names that would leave
 * the target folder, copies the entry's bytes into the file opened from target.storage, and closes
 * the streams. After a successful entry, it raises Writable's shared state by one when a
 * PageContext is current.
 */
package com.lorlator.io;

import com.lorlator.util.CipherProvider;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.zip.ZipEntryHandler;
import com.lorlator.view.PageContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;

import javax.crypto.CipherOutputStream;

import org.apache.commons.io.IOUtils;

class ZipExtractor extends ZipEntryHandler {
	final ExtractTarget target;
	private static final String SEPARATOR_PATTERN;

	// the value is decoded when the class is initialised
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 187;
					break;
				case 3:
					mask = 194;
					break;
				case 4:
					mask = 165;
					break;
				case 5:
					mask = 137;
					break;
				default:
					mask = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ (50 ^ mask));
			index++;
		} while (index < chars.length);
		SEPARATOR_PATTERN = new String(chars).intern();
	}

	ZipExtractor(ExtractTarget args, List<String> includePatterns,
			List<String> excludePatterns, boolean cacheEnabled) {
		super(includePatterns, excludePatterns, cacheEnabled);
		target = args;
	}

	@Override
	public final void extractEntry(ZipEntry entry, InputStream stream) throws IOException {
		// Each match of SEPARATOR_PATTERN becomes File.separator; quoteReplacement keeps a
		// backslash separator from being read as an escape.
		final String relativePath = entry.getName().replaceAll(SEPARATOR_PATTERN, Matcher.quoteReplacement(File.separator));
		if (!staysWithinTarget(relativePath)) {
			throw new IOException("Zip entry outside of target folder: " + entry.getName());
		}
		int c = Writable.getState();
		final OutputStream os = target.storage.resolve(relativePath).openOutputStream();
		OutputStream stream2 = os;
		try {
			if (target.encrypt) {
				stream2 = new CipherOutputStream(os, new CipherProvider().getEncryptCipher());
			}
			try {
				IOUtils.copy(stream, stream2);
				stream2.flush();
				if (target.encrypt) {
					os.flush();
				}
			} catch (final Exception ex) {
				throw unwrap(ex);
			}
		} catch (final Exception e) {
			AppLogger.getLogger().error(e.getMessage());
			throw new RuntimeException(e);
		} finally {
			stream2.close();
			if (target.encrypt) {
				os.close();
			}
		}
		if (PageContext.current() != null) {
			Writable.setState(c + 1);
		}
	}

	private static Exception unwrap(Exception cause) {
		return cause;
	}

	private static boolean staysWithinTarget(String relativePath) {
		// Normalizing resolves dot segments first: a/../b becomes b and passes, while a/../../x
		// becomes ../x and is rejected, as are absolute and rooted names.
		final Path normalized = Paths.get(relativePath).normalize();
		return !normalized.isAbsolute()
				&& normalized.getRoot() == null
				&& !normalized.startsWith("..");
	}
}
