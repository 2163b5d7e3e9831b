package com.lorlator.dao.appl.catalog.enrollment;

public class EnrollmentPolicyDao {
}
