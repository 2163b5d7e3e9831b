package com.lorlator.appl.context;
import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.lorlator.adapters.virtualclassroom.session.detail.UserProfile;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.Enrollment;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.enablement.LearningSession;

public class ModuleSessionContext {
  private Object learner;
  public Object getLearner() { return learner; }  // BEAN modelWrapper.getLearner().isPresent()
  public boolean hasEnrolled(CourseSession a) { return false; }  // TODO ? Boolean.valueOf(modelWrapper.hasEnrolled(item)) : null));
  public boolean hasEnrolledInPath(LearningSession a) { return false; }  // TODO ? modelWrapper.hasEnrolledInPath(item) : null;
  public ModuleSessionContext(Connection p0, String p1, Course p2, List<CourseSession> p3, List<LearningSession> p4, Optional<UserProfile> p5, boolean p6, AllocationCalculator p7, Map<String,Course> p8, Multimap<String,Enrollment> p9) { }  // TODO
}
