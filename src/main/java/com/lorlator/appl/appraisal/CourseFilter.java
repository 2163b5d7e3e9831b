package com.lorlator.appl.appraisal;

import java.util.List;

/** The section GoalResultsPanel extends: a section as any other. */
public abstract class CourseFilter extends Section {

	/**
	 * Passes every value on to Section unchanged.
	 */
	protected CourseFilter(String key, SectionType type, String name, String title, String description, int order,
			List<Employee> employees, String remark) {
		super(key, type, name, title, description, order, employees, remark);
	}
}
