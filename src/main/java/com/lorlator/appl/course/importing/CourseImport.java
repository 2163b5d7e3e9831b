package com.lorlator.appl.course.importing;

public class CourseImport {
}
