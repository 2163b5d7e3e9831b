package com.lorlator.store;

/** What is known of a stored file: when it changed last, its length and its name. */
public class FileInfo {

	/** The info of a file that doesn't exist. */
	public static final FileInfo EMPTY = new FileInfo(0L, 0L, "");

	private final long lastModified;
	private final long length;
	private final String name;

	/**
	 * Nothing is checked: any length and any name, including null, is accepted.
	 */
	public FileInfo(long lastModified, long length, String name) {
		this.lastModified = lastModified;
		this.length = length;
		this.name = name;
	}

	public long getLength() {
		return length;
	}

	public String getName() {
		return name;
	}
}
