package com.lorlator.appl.goal;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.goal.GoalDao;
import com.lorlator.dao.record.GoalRecordDao;

import java.sql.Connection;

public class GoalService {
  public GoalService(GoalDao p0, ContextManager p1, Connection p2, GoalRecordDao p3, GoalLookup p4, boolean p5) {
    throw new UnsupportedOperationException("GoalService is not implemented");
  }
}
