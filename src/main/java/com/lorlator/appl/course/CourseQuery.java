package com.lorlator.appl.course;

public class CourseQuery {
}
