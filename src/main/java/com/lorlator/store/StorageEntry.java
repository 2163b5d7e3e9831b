package com.lorlator.store;

import java.io.File;

/** A stored file: its key and where it lies. */
public class StorageEntry {

	private final String name;
	private final File file;

	/**
	 * Neither argument is checked, so a null name or file is kept as given.
	 */
	public StorageEntry(String name, File file) {
		this.name = name;
		this.file = file;
	}

	/** The key of the file in its store. */
	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}
}
