package com.lorlator.appl.prerequisite;

public class CourseRule {
}
