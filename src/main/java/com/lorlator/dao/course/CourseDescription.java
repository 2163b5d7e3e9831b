package com.lorlator.dao.course;

public class CourseDescription {
}
