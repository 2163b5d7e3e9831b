package com.lorlator.appl.enroll.cache.eligibility;

public class CourseSpecRule {
}
