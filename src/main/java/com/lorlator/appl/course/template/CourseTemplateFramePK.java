package com.lorlator.appl.course.template;

public class CourseTemplateFramePK {
}
