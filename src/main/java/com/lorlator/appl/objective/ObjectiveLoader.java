package com.lorlator.appl.objective;

import com.lorlator.appl.appraisal.ObjectiveEntry;
import java.sql.Connection;
import java.util.List;

public class ObjectiveLoader {
  public static List<ObjectiveEntry> load(Connection a, String b) { return null; }  // TODO List<ObjectiveEntry> objectives = ObjectiveLoader.load(this.connection, this.course.getCourseId());
}
