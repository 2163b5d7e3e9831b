package com.lorlator.appl.goal;

import java.sql.Connection;

public class GoalLookup {
  public GoalLookup(Connection p0) {
    throw new UnsupportedOperationException("GoalLookup is not implemented");
  }
}
