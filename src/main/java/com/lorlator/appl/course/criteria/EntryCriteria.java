package com.lorlator.appl.course.criteria;

import com.lorlator.hierarchy.QueryBuilder;

/**
 * Which enrolments of a course move to a new revision, as query conditions on the enrolments and
 * on the courses.
 */
public class EntryCriteria {
	private final QueryBuilder filterQuery;
	private final QueryBuilder courseFilterQuery;

	/**
	 * The first query filters the enrolments, and the second filters the courses they belong to.
	 */
	public EntryCriteria(QueryBuilder filterQuery, QueryBuilder courseFilterQuery) {
		this.filterQuery = filterQuery;
		this.courseFilterQuery = courseFilterQuery;
	}

	public QueryBuilder getFilterQuery() {
		return filterQuery;
	}

	public QueryBuilder getCourseFilterQuery() {
		return courseFilterQuery;
	}
}
