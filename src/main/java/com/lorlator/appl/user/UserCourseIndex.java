package com.lorlator.appl.user;

import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;

public class UserCourseIndex {
  public UserCourseIndex(ContextManager p0, Connection p1) {
    throw new UnsupportedOperationException("UserCourseIndex is not implemented");
  }
  public Multimap<String, String> findCourses(HashSet<String> a) {
    throw new UnsupportedOperationException("UserCourseIndex.findCourses is not implemented");
  }
  public Multimap<String,String> findInstructors(ArrayList<String> a, boolean b) {
    throw new UnsupportedOperationException("UserCourseIndex.findInstructors is not implemented");
  }
}
