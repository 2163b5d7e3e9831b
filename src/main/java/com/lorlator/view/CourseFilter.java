package com.lorlator.view;

public class CourseFilter {
}
