package com.lorlator.appl.course;

import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Turns the row of a learner's enrolment in a child item of a course (its transcript key, its
 * status ordinal, then the key of the parent enrolment) into the registry's entry for it.
 */
public class ChildItemLoader extends ItemLoader {

	public ChildItemLoader(CourseRegistry registry, Set<?> scopeKeys, String parentKey, Feature type,
			String courseKey, String offeringKey) {
		super(registry, scopeKeys, parentKey, type, courseKey, offeringKey);
	}

	@Override
	public Enrollment mapRow(ResultSet rs) throws SQLException {
		Enrollment item = super.mapRow(rs);
		// Column 3 is the key of the parent enrolment. A null key keeps whatever the base mapping
		// set.
		String parent = rs.getString(3);
		if (parent != null) {
			item.setParentKey(parent);
		}
		return item;
	}
}
