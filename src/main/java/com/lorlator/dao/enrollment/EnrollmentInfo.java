package com.lorlator.dao.enrollment;

/** What an enrollment processor knows of a user's enrollment in a session, as it passes it on. */
public class EnrollmentInfo {
}
