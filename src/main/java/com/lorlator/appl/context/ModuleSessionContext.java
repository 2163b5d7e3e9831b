package com.lorlator.appl.context;

import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.lorlator.adapters.virtualclassroom.session.detail.UserProfile;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.enablement.LearningSession;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class ModuleSessionContext {
  private Object learner;
  public Object getLearner() { return learner; }
  public boolean hasEnrolled(CourseSession a) {
    throw new UnsupportedOperationException("ModuleSessionContext.hasEnrolled is not implemented");
  }
  public boolean hasEnrolledInPath(LearningSession a) {
    throw new UnsupportedOperationException("ModuleSessionContext.hasEnrolledInPath is not implemented");
  }
  public ModuleSessionContext(Connection p0, String p1, Course p2, List<CourseSession> p3, List<LearningSession> p4, Optional<UserProfile> p5, boolean p6, AllocationCalculator p7, Map<String,Course> p8, Multimap<String,Enrollment> p9) {
    throw new UnsupportedOperationException("ModuleSessionContext is not implemented");
  }
}
