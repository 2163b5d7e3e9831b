/*
 * Logs a LocaleTextLoader run for LTLLoadActor: a debug line per stored text, a warning per
 * skipped line, and a summary at finish.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.connection.Reporter;
import com.lorlator.util.logging.AppLogger;

/** Logs what a LocaleTextLoader loaded and which lines it skipped. */
final class LTLReporter implements Reporter {
	private final LocaleTextLoader loader;
	/**
	 * Only lines passed to skipped are counted here; blank lines never reach it.
	 */
	private int skipped;

	LTLReporter(LocaleTextLoader loader) {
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
		// The loaded total comes from the loader's counter.
		AppLogger.getLogger().info("Loaded " + loader.getCounter() + " texts (" + loader.getLocale() + "), skipped "
				+ skipped + " lines");
	}
}
