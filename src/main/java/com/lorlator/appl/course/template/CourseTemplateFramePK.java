package com.lorlator.appl.course.template;

import com.lorlator.appl.course.template.base.BaseCourseTemplateFramePK;

/**
 * The primary key of a frame of a course template: the template and the frame number.
 */
public class CourseTemplateFramePK extends BaseCourseTemplateFramePK {
	private static final long serialVersionUID = 1L;

	public CourseTemplateFramePK() {
	}

	/**
	 * frameId is the frame number and id is the template the frame belongs to.
	 */
	public CourseTemplateFramePK(Integer frameId, CourseTemplate id) {
		super(frameId, id);
	}
}
