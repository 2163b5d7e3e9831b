package com.lorlator.dao.appl.course;

public class ProgramCourseDao {
}
