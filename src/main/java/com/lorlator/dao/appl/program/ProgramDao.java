package com.lorlator.dao.appl.program;

public class ProgramDao {
}
