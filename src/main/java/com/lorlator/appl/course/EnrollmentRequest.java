package com.lorlator.appl.course;

public class EnrollmentRequest {
}
