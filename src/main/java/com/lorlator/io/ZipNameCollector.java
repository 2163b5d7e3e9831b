/*
 * Collects the names of file entries whose content is missing or whose byte count does not match
 * the declared size, skipping directories; getNames returns the live list.
 */
package com.lorlator.io;

import com.lorlator.util.zip.ZipEntryHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

class ZipNameCollector extends ZipEntryHandler {
	private List<String> names = new ArrayList<>();

	private ZipNameCollector(List<String> includePatterns, List<String> excludePatterns,
			boolean filterEnabled) {
		super(includePatterns, excludePatterns, filterEnabled);
	}

	// records entries without content or whose content length differs from the declared size
	@Override
	public void extractEntry(ZipEntry entry, InputStream stream) throws IOException {
		int c = Writable.getState();
		if (entry.isDirectory()) {
			return;
		}
		if (stream == null) {
			names.add(entry.getName());
			// While Writable's state is nonzero, a null stream returns here after its name is
			// recorded.
			if (c != 0) {
				return;
			}
		}
		// ZipEntry.getSize returns -1 when the size is unknown, so every such entry with content
		// is recorded.
		final long expectedLength = entry.getSize();
		final byte[] bytes = IOUtils.toByteArray(stream);
		if (bytes.length != expectedLength) {
			names.add(entry.getName());
		}
	}

	public List<String> getNames() {
		return names;
	}
}
