/*
 * Checks CourseIndex.build, which takes keys written as an office and a course joined by a colon.
 * It collects the feature codes of the matching course_grade rows. A second build replaces the
 * earlier set rather than adding to it.
 */
package com.lorlator.appl.enrollcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CourseIndexTest {

  @Test
  void eachBuildHoldsTheFeaturesOfTheGradesOfItsOfficeAndCoursePairs() throws Exception {
    try (Connection connection = TestDatabase.open("courseindex")) {
      connection.createStatement().executeUpdate("INSERT INTO course_grade (office_id, course_code, grade_key,"
          + " feature_code) VALUES ('O1', 'C1', 'g1', 'QUIZ'), ('O1', 'C1', 'g2', 'LAB'), ('O2', 'C1', 'g3', 'EXAM'),"
          + " ('O1', 'C2', 'g4', 'QUIZ')");
      CourseIndex index = new CourseIndex(connection);

      index.build(Arrays.asList("O1:C1", "O1:C2"));
      // QUIZ belongs to both O1 pairs but is held once. EXAM belongs to O2, so it is left out.
      assertEquals(Set.of("QUIZ", "LAB"), index.getAvailableFeatures());
      index.build(Collections.singletonList("O2:C1"));
      assertEquals(Set.of("EXAM"), index.getAvailableFeatures());
    }
  }
}
