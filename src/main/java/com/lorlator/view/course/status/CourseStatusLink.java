package com.lorlator.view.course.status;

public class CourseStatusLink {
}
