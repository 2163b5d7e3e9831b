/*
 * Holds the landing-page state of one course as a mutable bean. Lombok generates a getter and
 * setter for each field, and the four hand-written methods read those same fields under
 * question-style names.
 */
package com.lorlator.appl.course.landing;

import com.lorlator.appl.Course;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.display.RenderOptions;
import com.lorlator.appl.module.CourseDetail;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.net.UrlBuilder;
import com.lorlator.view.course.info.ExtraInfoSection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * What the landing page of a course shows to the learner: the course, the learner's enrolment,
 * the menu entry being viewed and what the learner may do next.
 */
@Getter
@Setter
public class CourseViewState {
	private Course course;
	private CourseEnrollment enrollment;
	private CourseDetail courseDetail;
	private LearningObjectDescriptor override;
	/**
	 * The menu entry starts at OVERVIEW until a caller sets another.
	 */
	private CourseMenuEntry currentEntry = CourseMenuEntry.OVERVIEW;
	private SessionAssignment sessionAssignment;
	private RenderOptions sessionOptions;
	private Object sessionSummary;
	private Object launchContext;
	private com.lorlator.tx.comment.CommentCount peerComments;
	private boolean embedded;
	/**
	 * The title is shown unless a caller clears it; the other flags start false.
	 */
	private boolean titleShown = true;
	private boolean courseFieldsUsed;
	private boolean enterAllowed;
	private boolean enterConfirmationNeeded;
	private List<ExtraInfoSection> infoSections = new ArrayList<>();
	private List<CourseRequirement> requirements = new ArrayList<>();
	/**
	 * A LinkedHashMap keeps the menu links in the order they were put.
	 */
	private Map<CourseMenuEntry, UrlBuilder> menuLinks = new LinkedHashMap<>();

	/**
	 * True once any session assignment is set, whatever its content.
	 */
	public boolean hasAssignmentLinks() {
		return sessionAssignment != null;
	}

	public boolean usesCourseFields() {
		return courseFieldsUsed;
	}

	public boolean canEnter() {
		return enterAllowed;
	}

	public boolean needsEnterConfirmation() {
		return enterConfirmationNeeded;
	}
}
