package com.lorlator.view.course.enrollment;

public class EnrollmentLinkBuilder {
}
