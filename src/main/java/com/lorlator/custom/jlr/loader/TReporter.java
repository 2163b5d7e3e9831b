/*
 * Logs a TextLoader run for TLoadActor: a debug line per stored text, a warning per skipped line,
 * and a summary at finish.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.connection.Reporter;
import com.lorlator.util.logging.AppLogger;

/** Logs what a TextLoader loaded and which lines it skipped. */
final class TReporter implements Reporter {
	private final TextLoader loader;
	/**
	 * Only lines given to skipped count; blank lines are passed over before it.
	 */
	private int skipped;

	TReporter(TextLoader loader) {
		this.loader = loader;
	}

	void loaded(String code) {
		AppLogger.getLogger().debug("Loaded text " + code + " (" + loader.getLocale() + ")");
	}

	void skipped(int lineNumber, String line) {
		skipped++;
		AppLogger.getLogger().warning("Skipped line " + lineNumber + " without a code: " + line);
	}

	void finish() {
		// The loaded total is the loader's counter.
		AppLogger.getLogger().info("Loaded " + loader.getCounter() + " texts (" + loader.getLocale() + "), skipped "
				+ skipped + " lines");
	}
}
