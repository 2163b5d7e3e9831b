package com.lorlator.custom.extension.report.progress;

/** A key and its value, read from a two-column row. */
final class KeyValueRow {
	final String key;
	final String value;

	/**
	 * Key and value are kept as read, SQL NULL as null.
	 */
	KeyValueRow(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
