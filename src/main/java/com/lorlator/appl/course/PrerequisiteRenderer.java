/*
 * Builds an HTML unordered list with one list item per prerequisite; an empty list gives an empty
 * ul element.
 */
package com.lorlator.appl.course;

import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Renders prerequisites as an HTML list of their titles.
 */
public final class PrerequisiteRenderer {
	private PrerequisiteRenderer() {
	}

	public static String render(PageContext context, List<Prerequisite> prerequisites) {
		StringBuilder sb = new StringBuilder("<ul class=\"prerequisites\">");
		for (Prerequisite p : prerequisites) {
			// Falls back to the learning id when there is no title; escapeHtml4 makes markup in
			// the text show as plain text.
			sb.append("<li>").append(StringEscapeUtils.escapeHtml4(p.getTitle() != null ? p.getTitle() : p.getLearningId()))
					.append("</li>");
		}
		return sb.append("</ul>").toString();
	}
}
