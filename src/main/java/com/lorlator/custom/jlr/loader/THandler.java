package com.lorlator.custom.jlr.loader;

import com.lorlator.connection.Handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores a text read by a TextLoader in the loader's locale, under the key prefix + code + suffix,
 * and drops the catalog's cached course of that code so that it shows the new text.
 */
final class THandler implements Handler {
	private final TextLoader loader;

	THandler(TextLoader loader) {
		this.loader = loader;
	}

	void handle(Connection connection, String code, String text) throws SQLException {
		// A null prefix or suffix adds nothing. For example, prefix course. with no suffix turns
		// code A1 into the key course.A1.
		String key = nullToEmpty(loader.getPrefix()) + code + nullToEmpty(loader.getSuffix());
		try (PreparedStatement update = connection.prepareStatement(
				"UPDATE text_resource SET text = ? WHERE text_key = ? AND locale = ?")) {
			update.setString(1, text);
			update.setString(2, key);
			update.setString(3, loader.getLocale().toString());
			// Update first and insert only when no row has this key and locale. A reload replaces
			// the text rather than adding a second row.
			if (update.executeUpdate() == 0) {
				try (PreparedStatement ps = connection.prepareStatement(
						"INSERT INTO text_resource (text_key, locale, text) VALUES (?, ?, ?)")) {
					ps.setString(1, key);
					ps.setString(2, loader.getLocale().toString());
					ps.setString(3, text);
					ps.executeUpdate();
				}
			}
		}
		// Eviction comes after the row is written, so the next read of the course gets the new
		// text. With no settings nothing is evicted.
		if (loader.getSettings() != null) {
			loader.getSettings().evict(code);
		}
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
