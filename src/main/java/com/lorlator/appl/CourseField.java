package com.lorlator.appl;

public class CourseField {
}
