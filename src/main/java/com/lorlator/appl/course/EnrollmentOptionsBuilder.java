package com.lorlator.appl.course;

public class EnrollmentOptionsBuilder {
}
