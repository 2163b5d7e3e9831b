package com.lorlator.catalog.item;

public class CourseInfo {
}
