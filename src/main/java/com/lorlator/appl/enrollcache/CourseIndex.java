/*
 * Gathers the features available across a list of code pairs. It splits each code with
 * AccessChecker.splitCode, passing the second half before the first to CourseDao.findGrades. It
 * maps every grade record through GradeRecord.availableFeatures into one deduplicated set, which
 * replaces the previous set. Until build runs, getAvailableFeatures returns the initial empty set.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.enablement.GradeRecord;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public class CourseIndex {
   private Connection connection;
   private Set<String> availableFeatures = Sets.<String>newHashSet();

   public CourseIndex(Connection connection) {
      this.connection = connection;
   }

   public void build(List<String> officeIdPairs) {
      List<GradeRecord> result = Lists.newArrayList();
      for(String idPair : officeIdPairs) {
         Pair<String,String> courseCodeParts = AccessChecker.splitCode(idPair);
         List<GradeRecord> grades = CourseDao.findGrades(connection, courseCodeParts.second, courseCodeParts.first);
         result.addAll(grades);
      }
      availableFeatures = FluentIterable.from(result).transform(GradeRecord.availableFeatures).toSet();
   }
   
   public Set<String> getAvailableFeatures() {
      return availableFeatures;
   }
}
