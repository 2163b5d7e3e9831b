package com.lorlator.appl.manager;

import com.lorlator.sync.model.CourseRevisionCriterion;
import java.util.List;

public class ModuleIndex {
  public Object attempts;
  public Object index;
  public Object getStartDate(String a, boolean b, LearningContext c, ModuleAttempt d) { return null; }  // TODO index.getStartDate(jobProfileGuid, blind, context, moduleAttempt) :
  public boolean isCompleted(String a, String b, LearningContext c) { return false; }  // TODO if ( ! index.isCompleted(jobProfileGuid, childId, context) ) {
  public List<ModuleAttempt> findCompletedAttempts(String a, CourseRevisionCriterion b, boolean c, LearningContext d, ModuleAttempt e) { return null; }  // TODO List<ModuleAttempt> attempts = index.findCompletedAttempts(getSecondKey(), referenceType, false, con
  public boolean isAvailable(String a, String b, CourseRevisionCriterion c, LearningContext d, boolean e) { return false; }  // TODO return index != null && index.isAvailable(jobProfileGuid, learningId, referenceType, context, blind)
}
