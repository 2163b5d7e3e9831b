package com.lorlator.external.export;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/** Formats values of exported rows as the receiving system reads them. */
final class LEARNING {

	private LEARNING() {
	}

	/**
	 * Flags go out as Y or N.
	 */
	static String formatBoolean(boolean value) {
		return value ? "Y" : "N";
	}

	/** The time as yyyy-MM-dd HH:mm:ss, or "" when there is none. */
	static String formatTimestamp(Timestamp time) {
		// A new format on each call, because SimpleDateFormat is not thread-safe; the time is
		// written in the JVM default zone.
		return time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}
}
