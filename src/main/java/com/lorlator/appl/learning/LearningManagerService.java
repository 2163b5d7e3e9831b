package com.lorlator.appl.learning;

import java.sql.Connection;

public class LearningManagerService {


  public Object findCourse(Connection arg0, String arg1) {
    // LOGIC dao/learning/query/LearningQueryDao.java:110: Course course = learningManagerService.findCourse(connection, item.getLearningId());
  }
}
