/*
 * Feeds ScoreRowProcessor rows holding user, assessment, report code, score and assessment type,
 * then checks the cell each row leaves under its user and the assessment's display name. The
 * processor fills the rows map it was given, in place. The resource bundle is empty and reports an
 * English locale.
 */
package com.lorlator.custom.huthwaite.newreports.results;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.util.cell.Cell2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ScoreRowProcessorTest {

  @Test
  void gradedExamShowsItsScoreAndAnyOtherResultItsReportCode() throws Exception {
    Map<String, Map<String, Cell2>> rows = new HashMap<>();
    ScoreRowProcessor processor = new ScoreRowProcessor(null, rows, Map.of("e1", "Exam", "e2", "Quiz", "s1", "Survey"),
        new ListResourceBundle() {
          @Override
          protected Object[][] getContents() {
            return new Object[0][];
          }

          @Override
          public Locale getLocale() {
            return Locale.ENGLISH;
          }
        });
    try (Connection connection = TestDatabase.open("huthwaitescores")) {
      // user, assessment, report code, score, assessment type (1 exam, 5 survey)
      ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM (VALUES ('u1', 'e1', 2, 0.855, 1),"
          + " ('u1', 'e2', 1, 0.5, 1), ('u2', 's1', 2, 0.9, 5)) AS r(u, a, c, s, t)");
      while (rs.next()) {
        processor.processRow(rs);
      }
    }
    // Report code 2 on an exam shows the score as a percentage, so 0.855 becomes 85.5%; code 1 on
    // an exam and code 2 on a survey show a result name instead.
    assertEquals("85.5%", rows.get("u1").get("Exam").getLabel(Locale.ROOT));
    assertEquals("COMPLETED_BUT_NOT_GRADED", rows.get("u1").get("Quiz").getLabel(Locale.ROOT));
    assertEquals("COMPLETED_AND_GRADED", rows.get("u2").get("Survey").getLabel(Locale.ROOT));
  }
}
