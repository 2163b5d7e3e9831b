package com.lorlator.appl.catalog;

public class CourseRelation {
}
