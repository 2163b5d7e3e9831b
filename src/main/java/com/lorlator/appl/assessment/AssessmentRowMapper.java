package com.lorlator.appl.assessment;

import java.sql.Connection;

public class AssessmentRowMapper {

  private Connection conn;

  public AssessmentRowMapper(Connection conn) {
    this.conn = conn;
  }

  public AssessmentRowMapper() {
  }
}
