package com.lorlator.core.index.search;

import com.lorlator.util.logging.LogLevel;

/**
 * How an index search logs its query and the number of its hits.
 */
public enum IndexLogMode {
	/**
	 * No level, so the searcher logs nothing.
	 */
	NONE(null),
	DEBUG(LogLevel.DEBUG),
	INFO(LogLevel.INFO);

	private final LogLevel level;

	IndexLogMode(final LogLevel level) {
		this.level = level;
	}

	/** The level logged at; null when nothing is logged. */
	public LogLevel getLevel() {
		return level;
	}
}
