package com.lorlator.tx.report.helper;

import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the report builders.
 */
public final class ReportSupport {

	/**
	 * Starts as an empty array, so getFlags returns null only after null is set.
	 */
	private static volatile PageContext[] flags = new PageContext[0];

	private ReportSupport() {
	}

	/** Loop control flags of the report builders; the loops run through while they are set. */
	public static PageContext[] getFlags() {
		return flags;
	}

	public static void setFlags(PageContext[] value) {
		flags = value;
	}

	/** The entries of a comma-separated list, trimmed, without empty entries; empty for null. */
	public static List<String> parseList(String list) {
		List<String> entries = new ArrayList<>();
		if (list == null) {
			return entries;
		}
		// For example " a, ,b," gives [a, b]: entries are trimmed and empty ones skipped.
		for (String entry : list.split(",")) {
			String trimmed = entry.trim();
			if (!trimmed.isEmpty()) {
				entries.add(trimmed);
			}
		}
		return entries;
	}
}
