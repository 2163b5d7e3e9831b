package com.lorlator.appl.manager;

import com.lorlator.sync.model.CourseRevisionCriterion;

import java.util.List;

public class ModuleIndex {
  public Object attempts;
  public Object index;
  public Object getStartDate(String a, boolean b, LearningContext c, ModuleAttempt d) {
    throw new UnsupportedOperationException("ModuleIndex.getStartDate is not implemented");
  }
  public boolean isCompleted(String a, String b, LearningContext c) {
    throw new UnsupportedOperationException("ModuleIndex.isCompleted is not implemented");
  }
  public List<ModuleAttempt> findCompletedAttempts(String a, CourseRevisionCriterion b, boolean c, LearningContext d, ModuleAttempt e) {
    throw new UnsupportedOperationException("ModuleIndex.findCompletedAttempts is not implemented");
  }
  public boolean isAvailable(String a, String b, CourseRevisionCriterion c, LearningContext d, boolean e) {
    throw new UnsupportedOperationException("ModuleIndex.isAvailable is not implemented");
  }
}
