/*
 * Checks that ScoreResult.gradeAndSave grades user u1 against every question of pool p1, not only
 * the questions u1 answered, and then reads back the saved score.
 */
package com.lorlator.appl.ad.scoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorlator.TestDatabase;
import com.lorlator.appl.esignature.ESignatureContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class ScoreResultTest {

  @Test
  void skippedLastQuestionCountsAsWrong() throws Exception {
    try (Connection c = TestDatabase.open("scoreResult"); Statement st = c.createStatement()) {
      st.execute("INSERT INTO question_pool (pool_id) VALUES ('p1')");
      st.execute("INSERT INTO pool_question (pool_id, question_id) VALUES ('p1', '11'), ('p1', '12'), ('p1', '13')");
      // Nobody answered the last question of the pool.
      st.execute("INSERT INTO exam_answer (person_id, exam_id, grading_scheme, question_id, position, correct) VALUES"
          + " ('u1', 7, 1, 11, 1, TRUE), ('u1', 7, 1, 12, 2, TRUE), ('u2', 7, 1, 12, 2, FALSE)");
      // The weights are 9 and 0 and the call returns false. u1 answered 2 of the pool's 3
      // questions right, and 2/3 of 9 gives the 6 read back, so the skipped third counts as wrong.
      // The total is read from u1's row with question_id 1.
      assertFalse(ScoreResult.gradeAndSave(c, "u1", 7, 1, "p1", 9f, 0f, ESignatureContext.getDefault()));
      try (ResultSet rs = st.executeQuery("SELECT score FROM exam_answer WHERE person_id = 'u1' AND question_id = 1")) {
        rs.next();
        assertEquals(6f, rs.getFloat(1), 1e-5);
      }
    }
  }
}
