package com.lorlator.dao.enrollment;

public class EnrollmentInfo {
}
