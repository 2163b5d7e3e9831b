package com.lorlator.appl.enablement;

public class CourseRef {
}
