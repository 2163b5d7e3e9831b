package com.lorlator.appl.course;

import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Turns the row of a learner's enrolment in a course (its transcript key first, then its status
 * ordinal) into the registry's entry for it; the entry is shared when its key is in the learner's
 * scope.
 */
public class ItemLoader implements RowMapper<Enrollment> {
	final CourseRegistry registry;
	final Set<?> scopeKeys;
	final String parentKey;
	final Feature type;
	final String courseKey;
	final String offeringKey;

	public ItemLoader(CourseRegistry registry, Set<?> scopeKeys, String parentKey, Feature type, String courseKey,
			String offeringKey) {
		this.registry = registry;
		this.scopeKeys = scopeKeys;
		this.parentKey = parentKey;
		this.type = type;
		this.courseKey = courseKey;
		this.offeringKey = offeringKey;
	}

	@Override
	public Enrollment mapRow(ResultSet rs) throws SQLException {
		String key = rs.getString(1);
		Enrollment item = new Enrollment();
		item.setKey(key);
		item.setType(type);
		item.setCourseCode(courseKey);
		item.setItemCode(offeringKey);
		// A null or empty parent key makes the entry its own parent.
		item.setParentKey(parentKey == null || parentKey.isEmpty() ? key : parentKey);
		// The ordinal indexes values() directly; one outside 0 to values().length - 1 throws.
		item.setStatus(CourseStatus.values()[rs.getInt(2)]);
		// No scope keys means not shared.
		item.setShared(scopeKeys != null && scopeKeys.contains(key));
		return item;
	}
}
