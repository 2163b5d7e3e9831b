package com.lorlator.appl.classroom.roster;

public class EnrollmentUser {
}
