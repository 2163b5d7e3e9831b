package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A course related to another one (for instance recommended after it), and who the relation is
 * meant for.
 */
public class CourseRelation {
	private final String courseId;
	private final String relatedCourseId;
	private final boolean active;
	private final Set<AudienceRole> audience;
	private Course relatedCourse;

	public CourseRelation(String courseId, String relatedCourseId, boolean active, Set<AudienceRole> audience) {
		this.courseId = courseId;
		this.relatedCourseId = relatedCourseId;
		this.active = active;
		// Copied, so later changes to the caller's set leave the audience alone. An empty set that
		// is not an EnumSet makes copyOf throw; pass null for no roles.
		this.audience = audience != null ? EnumSet.copyOf(audience) : EnumSet.noneOf(AudienceRole.class);
	}

	public String getCourseId() {
		return courseId;
	}

	public boolean isActive() {
		return active;
	}

	/** Whether the relation is meant for the role; the scope, when given, must be the course. */
	public boolean appliesTo(AudienceRole role, String scope) {
		// A null scope matches any course.
		return audience.contains(role) && (scope == null || scope.equals(courseId));
	}

	/** Loads the related course, through the cache of courses by id. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void load(Connection connection, Map cache) {
		Object cached = cache.get(relatedCourseId);
		// The cache can be shared by several relations, so each related course is loaded once per
		// cache.
		if (cached == null) {
			cached = Course.find(connection, relatedCourseId);
			cache.put(relatedCourseId, cached);
		}
		relatedCourse = (Course) cached;
	}

	/** The related course in the given format: {0} is its title, {1} its code. */
	public String describe(ResourceBundle bundle, String format) {
		// Without a loaded course, the id serves as both title and code.
		String title = relatedCourse != null ? relatedCourse.getTitle() : relatedCourseId;
		String code = relatedCourse != null ? relatedCourse.getCode() : relatedCourseId;
		// Without a format only the title is returned. MessageFormat treats single quotes as
		// escapes, so a format needs '' for one quote.
		return format == null || format.isEmpty() ? title : MessageFormat.format(format, title, code);
	}
}
