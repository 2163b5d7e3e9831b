package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.DateOffset;

import java.sql.Timestamp;

/**
 * A module a competency is reached with: the course (id, code, title, kind), whether it is mandatory
 * or required, its state, which revisions count, how old its history may be and a pending session.
 */
public class BaseSection {
	/**
	 * Plain fields with Java defaults: false flags and null references until set.
	 */
	public String courseId;
	public String code;
	public String title;
	public Feature feature;
	public boolean mandatory;
	public boolean required;
	public boolean inactive;
	public CourseStatus status;
	public CourseRevisionCriterion revisionCriterion;
	public DateOffset historyOffset;
	public Timestamp pendingSessionDate;
}
