package com.lorlator.dao.appl.z;

public class AssignmentDao {
}
