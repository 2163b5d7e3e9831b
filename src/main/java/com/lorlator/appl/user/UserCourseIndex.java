package com.lorlator.appl.user;

import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;

public class UserCourseIndex {
  public UserCourseIndex(ContextManager p0, Connection p1) { }  // TODO
  public Multimap<String, String> findCourses(HashSet<String> a) { return null; }  // TODO Multimap<String, String> coursePersonMap = userCourseIndex.findCourses(Sets.newHashSet(personDel));
  public Multimap<String,String> findInstructors(ArrayList<String> a, boolean b) { return null; }  // TODO final Multimap<String,String> instructorFacilityLookup = userLookup.findInstructors(Lists.newArrayLi
}
