package com.lorlator.tx.catalog.importer.contentpackage;

import com.lorlator.net.UploadedFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The packages found in an uploaded archive, kept in the session for a batch import.
 */
public final class PackageSourceList implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<UploadedFile> sources;

	public PackageSourceList(List<UploadedFile> sources) {
		// Copies the list so later changes by the caller do not reach the stored one; a null list
		// throws.
		this.sources = new ArrayList<>(sources);
	}

	public List<UploadedFile> getSources() {
		// Read-only view; the stored list cannot be changed through it.
		return Collections.unmodifiableList(sources);
	}
}
