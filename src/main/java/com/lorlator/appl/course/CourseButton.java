/*
 * Renders a button that opens the course details transaction for one course id, labelled from the
 * page's resource bundle.
 */
package com.lorlator.appl.course;

import com.lorlator.view.PageContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Button;

/** The button of a course landing page that leads to the course's details. */
public class CourseButton {

	/** The transaction that shows the details of a course. */
	public static final String DETAILS_TX = "CourseDetails";

	private final String courseId;

	public CourseButton(String courseId) {
		this.courseId = courseId;
	}

	public Element render(PageContext context) {
		String url = context.getTransactionUrl(DETAILS_TX);
		// Joins with ? or & depending on whether the URL already has a query; the id is UTF-8
		// URL-encoded.
		url += (url.indexOf('?') < 0 ? "?" : "&") + "courseId=" + URLEncoder.encode(courseId, StandardCharsets.UTF_8);
		Button button = new Button();
		button.setClass("course-button");
		// Escaped for JavaScript because the URL sits inside single quotes in the onclick handler.
		button.setOnClick("location.href='" + StringEscapeUtils.escapeEcmaScript(url) + "'; return false;");
		String label;
		try {
			label = context.getBundle().getString("course.button.details");
		} catch (MissingResourceException e) {
			// Used when the bundle lacks the key.
			label = "Course details";
		}
		button.addElement(StringEscapeUtils.escapeHtml4(label));
		return button;
	}
}
