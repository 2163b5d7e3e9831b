package com.lorlator.dao.appl.assignment;

public class AssignmentLoader {
}
