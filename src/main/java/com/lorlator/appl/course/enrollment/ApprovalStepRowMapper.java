package com.lorlator.appl.course.enrollment;

public class ApprovalStepRowMapper {
}
