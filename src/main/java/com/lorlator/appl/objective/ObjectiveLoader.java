package com.lorlator.appl.objective;

import com.lorlator.appl.appraisal.ObjectiveEntry;

import java.sql.Connection;
import java.util.List;

public class ObjectiveLoader {
  public static List<ObjectiveEntry> load(Connection a, String b) {
    throw new UnsupportedOperationException("ObjectiveLoader.load is not implemented");
  }
}
