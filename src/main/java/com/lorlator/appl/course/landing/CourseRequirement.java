package com.lorlator.appl.course.landing;

import com.lorlator.view.PageContext;

import java.util.Locale;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A requirement a learner must meet before entering a course, such as a prerequisite course.
 */
@Getter
@Setter
public class CourseRequirement {

	/** Builds the tooltip text of a requirement. */
	public interface Tooltip {
		String format(PageContext context, CourseRequirement requirement);
	}

	private String type;
	private boolean met;
	private Object status;
	private String uri;
	private String onClick;
	private String defaultName;
	private Map<Locale, String> names;
	private Tooltip tooltip;

	/** The name in the given locale, else the default name. */
	public String getName(Locale locale) {
		// A locale mapped to null returns null, not the default name. Only an unmapped locale, or
		// no map at all, falls back.
		if (names != null && names.containsKey(locale)) {
			return names.get(locale);
		}
		return defaultName;
	}
}
