package com.lorlator.util.render;

import org.apache.commons.lang3.StringEscapeUtils;

/** The heading of a section of a page. */
public final class SectionHeading {
	private SectionHeading() {
	}

	/** Appends the escaped title as a section heading; the legacy layout puts it in a table header row. */
	public static void a(StringBuilder buffer, String title, boolean legacyMode) {
		// A null title gives an empty heading; escaping keeps markup in the title as text.
		String text = StringEscapeUtils.escapeHtml4(title == null ? "" : title);
		// Both layouts carry the sectionHeading class, so one style rule covers them.
		if (legacyMode) {
			buffer.append("<table class=\"sectionHeading\" width=\"100%\"><tr><th>").append(text).append("</th></tr></table>");
		} else {
			buffer.append("<h2 class=\"sectionHeading\">").append(text).append("</h2>");
		}
	}
}
