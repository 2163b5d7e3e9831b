/*
 * Passes a frame's key, length and template text straight to its base class, adding no state of
 * its own.
 */
package com.lorlator.appl.course.template;

import com.lorlator.appl.course.template.base.BaseCourseTemplateFrame;

/**
 * A frame of a course template.
 */
public class CourseTemplateFrame extends BaseCourseTemplateFrame {
	private static final long serialVersionUID = 1L;

	public CourseTemplateFrame(CourseTemplateFramePK id, Integer frameLength, String velocityTemplate) {
		super(id, frameLength, velocityTemplate);
	}
}
